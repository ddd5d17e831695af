/*
 * A plain holder for one row of a transaction summary: amount, balance, type, narration, id and
 * date-time. Each is a String returned unchanged by its getter, and a new instance holds nulls
 * until its setters run.
 */
package com.norrora.Models;

public class TransactionSummarryList {
    private String amount;
    private String balance;
    private String transType;
    private String narration;
    private String transID;
    /**
     * The date-time is stored as text with no parsing, so sorting by this field compares
     * characters, not moments in time.
     */
    private String dateTime;

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAmount() {
        return amount;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getBalance() {
        return balance;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public String getTransType() {
        return transType;
    }

    public void setNarration(String narration) {
        this.narration = narration;
    }

    public String getNarration() {
        return narration;
    }

    public void setTransID(String transID) {
        this.transID = transID;
    }

    public String getTransID() {
        return transID;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getDateTime() {
        return dateTime;
    }
}
