/*
 * Holds the remitter's details as text and its two limits as ints. RemitterFragment shows every
 * field except id, turning the two ints into text with String.valueOf.
 */
package com.norrora.Models;

public class Remitter {
    /**
     * The id is stored and can be read back, but RemitterFragment does not show it.
     */
    private String id;
    private String name;
    private String mobile;
    private String address;
    private String pincode;
    private String city;
    private String state;
    private String kycstatus;
    /**
     * These are ints, unlike the other fields, so they default to 0 until set; a remitter with no
     * limit values set shows "0" for both.
     */
    private int consumedlimit;
    /**
     * Nothing here keeps consumed plus remaining at a fixed total; each is set alone.
     */
    private int remaininglimit;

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

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getPincode() {
        return pincode;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }

    public void setKycstatus(String kycstatus) {
        this.kycstatus = kycstatus;
    }

    public String getKycstatus() {
        return kycstatus;
    }

    public void setConsumedlimit(int consumedlimit) {
        this.consumedlimit = consumedlimit;
    }

    public int getConsumedlimit() {
        return consumedlimit;
    }

    public void setRemaininglimit(int remaininglimit) {
        this.remaininglimit = remaininglimit;
    }

    public int getRemaininglimit() {
        return remaininglimit;
    }
}
