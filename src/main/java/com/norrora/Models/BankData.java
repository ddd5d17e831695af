/*
 * Holds one bank's name and IFSC code as text; only the code has a getter.
 */
package com.norrora.Models;

public class BankData {
    private String bankname;
    private String ifsc;

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public String getIfsc() {
        return ifsc;
    }
}
