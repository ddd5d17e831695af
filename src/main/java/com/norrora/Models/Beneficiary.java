/*
 * Holds one beneficiary as text fields: id, name, mobile, account, bank, IFSC, an imps value, a
 * status and three last-success values. Data keeps a list of these next to the remitter. Some
 * fields, such as imps and the last-success values, have setters only and cannot be read through
 * this class.
 */
package com.norrora.Models;

public class Beneficiary {
    /**
     * Every value, account and mobile included, is a String, so leading zeros and formatting are
     * kept as received.
     */
    private String id;
    private String name;
    private String mobile;
    private String account;
    private String bank;
    private String ifsc;
    private String imps;
    /**
     * Kept as text; no values are checked or mapped here.
     */
    private String status;
    private String lastSuccessDate;
    private String lastSuccessName;
    private String lastSuccessImps;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getBank() {
        return bank;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public String getIfsc() {
        return ifsc;
    }

    public void setImps(String imps) {
        this.imps = imps;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setLastSuccessDate(String lastSuccessDate) {
        this.lastSuccessDate = lastSuccessDate;
    }

    public void setLastSuccessName(String lastSuccessName) {
        this.lastSuccessName = lastSuccessName;
    }

    public void setLastSuccessImps(String lastSuccessImps) {
        this.lastSuccessImps = lastSuccessImps;
    }
}
