/*
 * Ringing rule for one device: a ringing type, a trigger type and up to ten numbers held in ten
 * separate fields. The class has no MyBatis-Plus table annotation and is filled through the
 * query's column aliases. Each slot is independent, so empty slots may sit between filled ones.
 */
package com.zenvilix.asterisk.entity;

import java.io.Serializable;

/**
 * 响铃规则（um_sip_user_ringing），number_1..number_10 以别名 number_one..number_ten 读出
 */
public class UmSipUserRinging implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 主键 */
    private Long id;

    /** 设备ID */
    private String deviceId;

    /** 响铃类型 */
    private String ringingType;

    /** 触发类型，见 SipUserRingingEnum */
    private String triggerType;

    /**
     * The slots are fields, not a list: reading all numbers means calling each of the ten getters
     * in turn and skipping nulls.
     */
    private String numberOne;

    private String numberTwo;

    private String numberThree;

    private String numberFour;

    private String numberFive;

    private String numberSix;

    private String numberSeven;

    private String numberEight;

    private String numberNine;

    /**
     * Last slot; an eleventh number would need another field, getter, setter and column alias.
     */
    private String numberTen;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Stored as a plain string; this class does not check its value.
     */
    public String getRingingType() {
        return ringingType;
    }

    public void setRingingType(String ringingType) {
        this.ringingType = ringingType;
    }

    /**
     * Raw string; nothing here checks it against the enum the doc names.
     */
    public String getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(String triggerType) {
        this.triggerType = triggerType;
    }

    public String getNumberOne() {
        return numberOne;
    }

    public void setNumberOne(String numberOne) {
        this.numberOne = numberOne;
    }

    public String getNumberTwo() {
        return numberTwo;
    }

    public void setNumberTwo(String numberTwo) {
        this.numberTwo = numberTwo;
    }

    public String getNumberThree() {
        return numberThree;
    }

    public void setNumberThree(String numberThree) {
        this.numberThree = numberThree;
    }

    public String getNumberFour() {
        return numberFour;
    }

    public void setNumberFour(String numberFour) {
        this.numberFour = numberFour;
    }

    public String getNumberFive() {
        return numberFive;
    }

    public void setNumberFive(String numberFive) {
        this.numberFive = numberFive;
    }

    public String getNumberSix() {
        return numberSix;
    }

    public void setNumberSix(String numberSix) {
        this.numberSix = numberSix;
    }

    public String getNumberSeven() {
        return numberSeven;
    }

    public void setNumberSeven(String numberSeven) {
        this.numberSeven = numberSeven;
    }

    public String getNumberEight() {
        return numberEight;
    }

    public void setNumberEight(String numberEight) {
        this.numberEight = numberEight;
    }

    public String getNumberNine() {
        return numberNine;
    }

    public void setNumberNine(String numberNine) {
        this.numberNine = numberNine;
    }

    public String getNumberTen() {
        return numberTen;
    }

    public void setNumberTen(String numberTen) {
        this.numberTen = numberTen;
    }
}
