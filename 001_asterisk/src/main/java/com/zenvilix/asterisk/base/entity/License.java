/*
 * Serializable holder for system license data, all of it text: identity fields, version, country,
 * product, expiration, a set of lsr- and lsf-prefixed entries, and a sign value. It carries no
 * table annotation. Every field is a String, so any number, date or flag inside has to be parsed
 * by the code that reads it. toString renders all eighteen fields in declaration order.
 */
package com.zenvilix.asterisk.base.entity;

import java.io.Serializable;

/**
 * 系统license
 */
public class License implements Serializable {

    /**
     * Fixed serialVersionUID; changing it breaks deserialization of instances serialized before
     * the change.
     */
    private static final long serialVersionUID = 717359133918733547L;

    private String right;
    private String licenseNo;
    private String createdTime;
    private String version;
    private String country;
    private String custom;
    private String product;
    private String esn;
    private String expiration;

    /**
     * The lsr and lsf entries are kept as raw strings; no parsing, default or range check happens
     * in this class, so an entry never set stays null.
     */
    private String lsrCallNum;
    private String lsrUserNum;
    private String lsrMailCount;
    private String lsrConfCount;
    private String lsrConsoleCount;
    private String lsfDual;
    private String lsfBackup;
    private String lsfLocalRebuild;
    private String sign;

    /**
     * Leaves every field null, so callers or tools can create an empty object and fill it through
     * the setters.
     */
    public License() {
    }

    /**
     * Parameters follow field declaration order exactly. Because all eighteen are String, swapping
     * two arguments still compiles and silently stores values in the wrong fields.
     */
    public License(String right, String licenseNo, String createdTime, String version, String country, String custom, String product, String esn, String expiration, String lsrCallNum, String lsrUserNum, String lsrMailCount, String lsrConfCount, String lsrConsoleCount, String lsfDual, String lsfBackup, String lsfLocalRebuild, String sign) {
        this.right = right;
        this.licenseNo = licenseNo;
        this.createdTime = createdTime;
        this.version = version;
        this.country = country;
        this.custom = custom;
        this.product = product;
        this.esn = esn;
        this.expiration = expiration;
        this.lsrCallNum = lsrCallNum;
        this.lsrUserNum = lsrUserNum;
        this.lsrMailCount = lsrMailCount;
        this.lsrConfCount = lsrConfCount;
        this.lsrConsoleCount = lsrConsoleCount;
        this.lsfDual = lsfDual;
        this.lsfBackup = lsfBackup;
        this.lsfLocalRebuild = lsfLocalRebuild;
        this.sign = sign;
    }

    public String getRight() {
        return right;
    }

    public void setRight(String right) {
        this.right = right;
    }

    public String getLicenseNo() {
        return licenseNo;
    }

    public void setLicenseNo(String licenseNo) {
        this.licenseNo = licenseNo;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getEsn() {
        return esn;
    }

    public void setEsn(String esn) {
        this.esn = esn;
    }

    public String getExpiration() {
        return expiration;
    }

    /**
     * Expiration is kept as the raw string; no date parsing happens here, so comparing it with a
     * time needs parsing first.
     */
    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public String getLsrCallNum() {
        return lsrCallNum;
    }

    public void setLsrCallNum(String lsrCallNum) {
        this.lsrCallNum = lsrCallNum;
    }

    public String getLsrUserNum() {
        return lsrUserNum;
    }

    public void setLsrUserNum(String lsrUserNum) {
        this.lsrUserNum = lsrUserNum;
    }

    public String getLsrMailCount() {
        return lsrMailCount;
    }

    public void setLsrMailCount(String lsrMailCount) {
        this.lsrMailCount = lsrMailCount;
    }

    public String getLsrConfCount() {
        return lsrConfCount;
    }

    public void setLsrConfCount(String lsrConfCount) {
        this.lsrConfCount = lsrConfCount;
    }

    public String getLsrConsoleCount() {
        return lsrConsoleCount;
    }

    public void setLsrConsoleCount(String lsrConsoleCount) {
        this.lsrConsoleCount = lsrConsoleCount;
    }

    public String getLsfDual() {
        return lsfDual;
    }

    public void setLsfDual(String lsfDual) {
        this.lsfDual = lsfDual;
    }

    public String getLsfBackup() {
        return lsfBackup;
    }

    public void setLsfBackup(String lsfBackup) {
        this.lsfBackup = lsfBackup;
    }

    public String getLsfLocalRebuild() {
        return lsfLocalRebuild;
    }

    public void setLsfLocalRebuild(String lsfLocalRebuild) {
        this.lsfLocalRebuild = lsfLocalRebuild;
    }

    public String getSign() {
        return sign;
    }

    /**
     * Stored as given; nothing in this class computes sign or checks it against the other fields.
     */
    public void setSign(String sign) {
        this.sign = sign;
    }

    @Override
    public String toString() {
        // Concatenates every field, sign included, as name='value' pairs. String concatenation
        // turns null into the text null, so right "A" with all else unset gives License{right='A',
        // licenseNo='null', ...}.
        return "License{" +
                "right='" + right + '\'' +
                ", licenseNo='" + licenseNo + '\'' +
                ", createdTime='" + createdTime + '\'' +
                ", version='" + version + '\'' +
                ", country='" + country + '\'' +
                ", custom='" + custom + '\'' +
                ", product='" + product + '\'' +
                ", esn='" + esn + '\'' +
                ", expiration='" + expiration + '\'' +
                ", lsrCallNum='" + lsrCallNum + '\'' +
                ", lsrUserNum='" + lsrUserNum + '\'' +
                ", lsrMailCount='" + lsrMailCount + '\'' +
                ", lsrConfCount='" + lsrConfCount + '\'' +
                ", lsrConsoleCount='" + lsrConsoleCount + '\'' +
                ", lsfDual='" + lsfDual + '\'' +
                ", lsfBackup='" + lsfBackup + '\'' +
                ", lsfLocalRebuild='" + lsfLocalRebuild + '\'' +
                ", sign='" + sign + '\'' +
                '}';
    }
}
