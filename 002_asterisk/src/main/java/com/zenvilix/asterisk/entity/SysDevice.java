/*
 * Maps one row of the sys_device table for MyBatis-Plus, holding a device's network settings, a
 * restart command field and a set of up-prefixed status values. Two fields, dns1 and the combined
 * dahdiSingleType, are marked as non-columns, so the table never fills them and they stay null
 * until code outside this class sets them. Most status strings start as empty strings, so a new
 * instance differs from a row read back with null columns.
 */
package com.zenvilix.asterisk.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

@TableName("sys_device")
public class SysDevice implements Serializable {

    /**
     * Fixed so Java serialization of stored instances stays compatible when fields are added or
     * removed.
     */
    private static final long serialVersionUID = 205098051873903773L;

    /**
     * 表编号
     */
    private Integer id;

    private String device;
    private String address;
    private String netmask;
    private String gateway;
    /**
     * Excluded from generated SQL, so a value set here is never saved or loaded by the mapper.
     */
    @TableField(exist = false)
    private String dns1;
    /**
     * These empty-string defaults mean a freshly built object sends "" for each column instead of
     * omitting it, since MyBatis-Plus's default not-null field strategy skips only null values on
     * insert and update.
     */
    private String cmdRestart = "";
    private String upDst = "";
    private String upCpuState = "";
    private String upSlotNumber = "";
    private String upIpAddr = "";
    private String upDevVersion = "";
    private String upDevBuild = "";
    private String upDahdiNumber = "";
    private String upDahdiSingleType = "";
    private String upDahdiSingleType1 = "";
    private String upDahdiSingleType2 = "";
    private String upDahdiServer = "";
    private String upMac = "";
    /**
     * Unlike its neighbours this has no default, so it stays null and is left out of inserts until
     * set.
     */
    private String upDatetime;
    /**
     * Nothing in this class derives it; for example upDahdiSingleType "a", upDahdiSingleType1 "b"
     * and upDahdiSingleType2 "c" give "a_b_c" only if a caller joins them and passes the result to
     * the setter.
     */
    @TableField(exist = false)
    private String dahdiSingleType;//up_dahdi_single_type+"_"+up_dahdi_single_type1+"_"+up_dahdi_single_type2



    public Integer getId() {
        return id;
    }
    public void setId(Integer id) {
        this.id = id;
    }

    public String getDevice() {
        return device;
    }
    public void setDevice(String device) {
        this.device = device;
    }

    public String getAddress() {
        return address;
    }
    public void setAddress(String address) {
        this.address = address;
    }

    public String getNetmask() {
        return netmask;
    }
    public void setNetmask(String netmask) {
        this.netmask = netmask;
    }

    public String getGateway() {
        return gateway;
    }
    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public String getDns1() {
        return dns1;
    }
    public void setDns1(String dns1) {
        this.dns1 = dns1;
    }

    public String getCmdRestart() {
        return cmdRestart;
    }
    /**
     * Accepts null, which replaces the empty-string default and makes the column drop out of
     * not-null-strategy writes.
     */
    public void setCmdRestart(String cmdRestart) {
        this.cmdRestart = cmdRestart;
    }

    public String getUpDst() {
        return upDst;
    }
    public void setUpDst(String upDst) {
        this.upDst = upDst;
    }

    public String getUpCpuState() {
        return upCpuState;
    }

    public void setUpCpuState(String upCpuState) {
        this.upCpuState = upCpuState;
    }

    public String getUpSlotNumber() {
        return upSlotNumber;
    }

    public void setUpSlotNumber(String upSlotNumber) {
        this.upSlotNumber = upSlotNumber;
    }

    public String getUpIpAddr() {
        return upIpAddr;
    }

    public void setUpIpAddr(String upIpAddr) {
        this.upIpAddr = upIpAddr;
    }

    public String getUpDevVersion() {
        return upDevVersion;
    }

    public void setUpDevVersion(String upDevVersion) {
        this.upDevVersion = upDevVersion;
    }

    public String getUpDevBuild() {
        return upDevBuild;
    }

    public void setUpDevBuild(String upDevBuild) {
        this.upDevBuild = upDevBuild;
    }

    public String getUpDahdiNumber() {
        return upDahdiNumber;
    }

    public void setUpDahdiNumber(String upDahdiNumber) {
        this.upDahdiNumber = upDahdiNumber;
    }

    public String getUpDahdiSingleType() {
        return upDahdiSingleType;
    }

    public void setUpDahdiSingleType(String upDahdiSingleType) {
        this.upDahdiSingleType = upDahdiSingleType;
    }

    public String getUpDahdiSingleType1() {
        return upDahdiSingleType1;
    }

    public void setUpDahdiSingleType1(String upDahdiSingleType1) {
        this.upDahdiSingleType1 = upDahdiSingleType1;
    }

    public String getUpDahdiSingleType2() {
        return upDahdiSingleType2;
    }

    public void setUpDahdiSingleType2(String upDahdiSingleType2) {
        this.upDahdiSingleType2 = upDahdiSingleType2;
    }

    public String getUpDahdiServer() {
        return upDahdiServer;
    }

    public void setUpDahdiServer(String upDahdiServer) {
        this.upDahdiServer = upDahdiServer;
    }

    public String getUpMac() {
        return upMac;
    }

    public void setUpMac(String upMac) {
        this.upMac = upMac;
    }

    public String getUpDatetime() {
        return upDatetime;
    }

    public void setUpDatetime(String upDatetime) {
        this.upDatetime = upDatetime;
    }

    public String getDahdiSingleType() {
        return dahdiSingleType;
    }

    public void setDahdiSingleType(String dahdiSingleType) {
        this.dahdiSingleType = dahdiSingleType;
    }

}
