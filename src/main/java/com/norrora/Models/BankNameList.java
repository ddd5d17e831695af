/*
 * Pairs a numeric bank master id with a bank name; only the name can be read back.
 */
package com.norrora.Models;

public class BankNameList {
    private int bankMasterId;
    private String bankName;

    public void setBankMasterId(int bankMasterId) {
        this.bankMasterId = bankMasterId;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankName() {
        return bankName;
    }
}
