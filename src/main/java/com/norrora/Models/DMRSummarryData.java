/*
 * Holds six string values: three amounts (total, net and surcharge), a narration, a response and a
 * status. The amounts are text, so any sum such as net plus surcharge has to be parsed by the
 * reader; nothing here computes it.
 */
package com.norrora.Models;

public class DMRSummarryData {
    /**
     * No relation among the three amounts is enforced; each setter stores its value alone.
     */
    private String totalAmount;
    private String netAmount;
    private String surchargeAmount;
    private String narration;
    private String response;
    private String status;

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setNetAmount(String netAmount) {
        this.netAmount = netAmount;
    }

    public String getNetAmount() {
        return netAmount;
    }

    public void setSurchargeAmount(String surchargeAmount) {
        this.surchargeAmount = surchargeAmount;
    }

    public String getSurchargeAmount() {
        return surchargeAmount;
    }

    public void setNarration(String narration) {
        this.narration = narration;
    }

    public String getNarration() {
        return narration;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getResponse() {
        return response;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
