/*
 * A plain holder for one recharge plan. Values are set one at a time through setters, since no
 * constructor takes them, so a fresh instance holds null strings and an id of 0 until filled. Some
 * fields are only written and others are also read, and every value comes back exactly as it was
 * set.
 */
package com.norrora.Models;

public class TariffPlanList {
    private int id;
    private String operatorID;
    private String circleId;
    /**
     * Amount, talktime and validity are kept as text, not numbers, so nothing here checks or
     * converts them. A caller that compares or adds plan prices must parse these strings itself.
     */
    private String rechargeAmount;
    private String rechargeTalktime;
    private String rechargeValidity;
    private String rechargeShortDesc;
    private String rechargeLongDesc;
    private String rechargeType;

    public void setId(int id) {
        this.id = id;
    }

    public void setOperatorID(String operatorID) {
        this.operatorID = operatorID;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public void setRechargeAmount(String rechargeAmount) {
        this.rechargeAmount = rechargeAmount;
    }

    public String getRechargeAmount() {
        return rechargeAmount;
    }

    public void setRechargeTalktime(String rechargeTalktime) {
        this.rechargeTalktime = rechargeTalktime;
    }

    public String getRechargeTalktime() {
        return rechargeTalktime;
    }

    public void setRechargeValidity(String rechargeValidity) {
        this.rechargeValidity = rechargeValidity;
    }

    public String getRechargeValidity() {
        return rechargeValidity;
    }

    public void setRechargeShortDesc(String rechargeShortDesc) {
        this.rechargeShortDesc = rechargeShortDesc;
    }

    public String getRechargeShortDesc() {
        return rechargeShortDesc;
    }

    public void setRechargeLongDesc(String rechargeLongDesc) {
        this.rechargeLongDesc = rechargeLongDesc;
    }

    public String getRechargeLongDesc() {
        return rechargeLongDesc;
    }

    public void setRechargeType(String rechargeType) {
        this.rechargeType = rechargeType;
    }
}
