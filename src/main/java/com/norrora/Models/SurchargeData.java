/*
 * Holds one surcharge row as seven strings. SurchargeAdapter shows five of them (sno, isFlat, the
 * start and end values, and surcharge), while id and packageid are only set.
 */
package com.norrora.Models;

public class SurchargeData {
    private String id;
    private String packageid;
    private String sno;
    /**
     * isFlat is text, not a boolean, so it is shown exactly as received.
     */
    private String isFlat;
    /**
     * The range bounds are strings; no comparison between start and end is made here.
     */
    private String startval;
    private String endval;
    private String surcharge;

    public void setId(String id) {
        this.id = id;
    }

    public void setPackageid(String packageid) {
        this.packageid = packageid;
    }

    public void setSno(String sno) {
        this.sno = sno;
    }

    public String getSno() {
        return sno;
    }

    public void setIsFlat(String isFlat) {
        this.isFlat = isFlat;
    }

    public String getIsFlat() {
        return isFlat;
    }

    public void setStartval(String startval) {
        this.startval = startval;
    }

    public String getStartval() {
        return startval;
    }

    public void setEndval(String endval) {
        this.endval = endval;
    }

    public String getEndval() {
        return endval;
    }

    public void setSurcharge(String surcharge) {
        this.surcharge = surcharge;
    }

    public String getSurcharge() {
        return surcharge;
    }
}
