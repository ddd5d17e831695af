/*
 * Wraps a list of BankData entries under the field data.
 */
package com.norrora.Models;

import java.util.ArrayList;

public class BankDetails {
    private ArrayList<BankData> data;

    public void setData(ArrayList<BankData> data) {
        this.data = data;
    }
}
