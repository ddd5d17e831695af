/*
 * Holds one dispute entry as five strings: transaction id, time, remark, message and status, each
 * stored and returned unchanged.
 */
package com.norrora.Models;

public class RaiseDisputeSummaryList {
    /**
     * The transaction id is text, so ids are compared and shown as strings.
     */
    private String transID;
    private String dateTime;
    private String disputeRemark;
    private String message;
    /**
     * The status is stored as received; nothing here restricts it to a set of values.
     */
    private String disputeStatus;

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

    public void setDisputeRemark(String disputeRemark) {
        this.disputeRemark = disputeRemark;
    }

    public String getDisputeRemark() {
        return disputeRemark;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setDisputeStatus(String disputeStatus) {
        this.disputeStatus = disputeStatus;
    }

    public String getDisputeStatus() {
        return disputeStatus;
    }
}
