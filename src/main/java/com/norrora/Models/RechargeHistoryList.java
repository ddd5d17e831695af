/*
 * Holds one recharge history entry as twelve strings. RechargeHistoryAdapter shows eight of them
 * and colours the status text by rechargeStatus: text starting with "Fail" is red, exactly
 * "Pending" is yellow, and anything else is green. The three id fields and apiTransID can be set
 * but have no getters here.
 */
package com.norrora.Models;

public class RechargeHistoryList {
    private String rechargeNumber;
    /**
     * The amount is text, so "10" and "10.00" are each shown as written.
     */
    private String rechargeAmount;
    private String operatorName;
    private String circleName;
    private String transID;
    private String apiTransID;
    private String operatorRef;
    /**
     * The adapter compares this with startsWith("Fail") and equals("Pending"), so its case and
     * spelling decide the colour.
     */
    private String rechargeStatus;
    /**
     * Shown as received; no date parsing is done.
     */
    private String dateTime;
    /**
     * The ids are kept as text; no numeric form is produced.
     */
    private String operatorId;
    private String circleId;
    private String serviceTypeId;

    public void setRechargeNumber(String rechargeNumber) {
        this.rechargeNumber = rechargeNumber;
    }

    public String getRechargeNumber() {
        return rechargeNumber;
    }

    public void setRechargeAmount(String rechargeAmount) {
        this.rechargeAmount = rechargeAmount;
    }

    public String getRechargeAmount() {
        return rechargeAmount;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }

    public String getCircleName() {
        return circleName;
    }

    public void setTransID(String transID) {
        this.transID = transID;
    }

    public String getTransID() {
        return transID;
    }

    public void setAPITransID(String apiTransID) {
        this.apiTransID = apiTransID;
    }

    public void setOperatorRef(String operatorRef) {
        this.operatorRef = operatorRef;
    }

    public String getOperatorRef() {
        return operatorRef;
    }

    public void setRechargeStatus(String rechargeStatus) {
        this.rechargeStatus = rechargeStatus;
    }

    public String getRechargeStatus() {
        return rechargeStatus;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public void setServiceTypeId(String serviceTypeId) {
        this.serviceTypeId = serviceTypeId;
    }
}
