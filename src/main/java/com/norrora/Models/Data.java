/*
 * Groups one Remitter with a list of Beneficiary entries; RemitterFragment reads the remitter
 * through the shared AppController.dataObj.
 */
package com.norrora.Models;

import java.util.ArrayList;

public class Data {
    private Remitter remitter;
    private ArrayList<Beneficiary> beneficiary;

    public void setRemitter(Remitter remitter) {
        this.remitter = remitter;
    }

    public Remitter getRemitter() {
        return remitter;
    }

    public void setBeneficiary(ArrayList<Beneficiary> beneficiary) {
        this.beneficiary = beneficiary;
    }

    public ArrayList<Beneficiary> getBeneficiary() {
        return beneficiary;
    }
}
