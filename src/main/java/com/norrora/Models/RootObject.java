/*
 * Wraps a status code, a status and a Data payload; only the status can be read back.
 */
package com.norrora.Models;

public class RootObject {
    private String statuscode;
    private String status;
    private Data data;

    public void setStatuscode(String statuscode) {
        this.statuscode = statuscode;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setData(Data data) {
        this.data = data;
    }
}
