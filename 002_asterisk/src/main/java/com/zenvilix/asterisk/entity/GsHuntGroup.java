/*
 * Maps one row of the gs_hunt_group table through MyBatis-Plus: the group's number and name,
 * access prefix, sign-in mode, busy, offline and all-quit policies, operator and night-service
 * numbers, waiting times, ring settings, message settings and the auto-connect flag. Under
 * MyBatis-Plus's default naming, each camelCase field maps to an underscored column; for example,
 * waitingTimeUponBusy maps to waiting_time_upon_busy. The class holds data only, and every setter
 * stores its value unchanged without validation.
 */
package com.zenvilix.asterisk.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

/**
 * The table name is given explicitly rather than derived from the class name.
 */
@TableName("gs_hunt_group")
public class GsHuntGroup implements Serializable {

    /**
     * Fixed at 1, so Java serialization does not derive a version from the field layout. Objects
     * serialized before a field is added still deserialize, with the new field left at its
     * default.
     */
    private static final long serialVersionUID = 1L;

    /**
     * IdType.AUTO leaves id generation to the database's auto-increment column. After an insert,
     * MyBatis-Plus writes the generated key back into id, so id is null on a new object until
     * then.
     */
    @TableId(type = IdType.AUTO)
    private Long id;

    /**
     * 组号
     */
    private Integer groupNumber;

    /**
     * 组名 Name信息   参与呼叫排队群组的群组名称，包括 中文
     */
    private String groupName;

    /**
     * 接入前缀
     */
    private String accessPrefix;

    /**
     * 签入方式
     */
    private String signInMode;

    /**
     * Busy策略
     */
    private String busyPolicy;

    /**
     * Offline策略
     */
    private String offlinePolicy;

    /**
     * 全部退出策略
     */
    private String allQuitPolicy;

    /**
     * 无应答呼转设置
     */
    private String noAnswerSwitch;

    /**
     * 接线员号码
     */
    private String switchboardDn;

    /**
     * 夜服号码
     */
    private String nightServiceDn;

    /**
     * Busy等待时间
     */
    private Integer waitingTimeUponBusy;

    /**
     * UMS
     */
    private String ums;

    /**
     * 待转接号码
     */
    private Integer redirectDn;

    /**
     * 验证
     */
    private String authentication;

    /**
     * 语音认证密码
     */
    private String authenticationVmsPassword;

    /**
     * 组连等待时间
     */
    private Integer waitingTimeGroupConnection;

    /**
     * 震铃类型
     */
    private String ringType;

    /**
     * 震铃间隔
     */
    private Integer ringInterval;

    /**
     * 新消息
     */
    private String newMessage;

    /**
     * 过期信息
     */
    private String oldMessage;

    /**
     * 是否自动接听ATN
     */
    private String autoConnect;

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    /**
     * Integer rather than int, so a null column reads as null and a group number of 0 stays
     * distinct from no value.
     */
    public void setGroupNumber(Integer groupNumber) {
        this.groupNumber = groupNumber;
    }

    public Integer getGroupNumber() {
        return groupNumber;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setAccessPrefix(String accessPrefix) {
        this.accessPrefix = accessPrefix;
    }

    public String getAccessPrefix() {
        return accessPrefix;
    }

    public void setSignInMode(String signInMode) {
        this.signInMode = signInMode;
    }

    public String getSignInMode() {
        return signInMode;
    }

    /**
     * The policies, the no-answer switch, the authentication flag and autoConnect are all free
     * Strings. Nothing here limits them to a set of values, so a mistyped value is stored as
     * given.
     */
    public void setBusyPolicy(String busyPolicy) {
        this.busyPolicy = busyPolicy;
    }

    public String getBusyPolicy() {
        return busyPolicy;
    }

    public void setOfflinePolicy(String offlinePolicy) {
        this.offlinePolicy = offlinePolicy;
    }

    public String getOfflinePolicy() {
        return offlinePolicy;
    }

    public void setAllQuitPolicy(String allQuitPolicy) {
        this.allQuitPolicy = allQuitPolicy;
    }

    public String getAllQuitPolicy() {
        return allQuitPolicy;
    }

    public void setNoAnswerSwitch(String noAnswerSwitch) {
        this.noAnswerSwitch = noAnswerSwitch;
    }

    public String getNoAnswerSwitch() {
        return noAnswerSwitch;
    }

    public void setSwitchboardDn(String switchboardDn) {
        this.switchboardDn = switchboardDn;
    }

    public String getSwitchboardDn() {
        return switchboardDn;
    }

    public void setNightServiceDn(String nightServiceDn) {
        this.nightServiceDn = nightServiceDn;
    }

    public String getNightServiceDn() {
        return nightServiceDn;
    }

    /**
     * A boxed Integer, like every time and interval field here, so callers must check for null
     * before unboxing.
     */
    public void setWaitingTimeUponBusy(Integer waitingTimeUponBusy) {
        this.waitingTimeUponBusy = waitingTimeUponBusy;
    }

    public Integer getWaitingTimeUponBusy() {
        return waitingTimeUponBusy;
    }

    public void setUms(String ums) {
        this.ums = ums;
    }

    public String getUms() {
        return ums;
    }

    /**
     * redirectDn is an Integer while switchboardDn and nightServiceDn are Strings, so this number
     * cannot keep a leading zero: "0123" would be held as 123.
     */
    public void setRedirectDn(Integer redirectDn) {
        this.redirectDn = redirectDn;
    }

    public Integer getRedirectDn() {
        return redirectDn;
    }

    public void setAuthentication(String authentication) {
        this.authentication = authentication;
    }

    public String getAuthentication() {
        return authentication;
    }

    /**
     * Stored as whatever string is set; this class applies no hashing or masking.
     */
    public void setAuthenticationVmsPassword(String authenticationVmsPassword) {
        this.authenticationVmsPassword = authenticationVmsPassword;
    }

    public String getAuthenticationVmsPassword() {
        return authenticationVmsPassword;
    }

    public void setWaitingTimeGroupConnection(Integer waitingTimeGroupConnection) {
        this.waitingTimeGroupConnection = waitingTimeGroupConnection;
    }

    public Integer getWaitingTimeGroupConnection() {
        return waitingTimeGroupConnection;
    }

    public void setRingType(String ringType) {
        this.ringType = ringType;
    }

    public String getRingType() {
        return ringType;
    }

    public void setRingInterval(Integer ringInterval) {
        this.ringInterval = ringInterval;
    }

    public Integer getRingInterval() {
        return ringInterval;
    }

    public void setNewMessage(String newMessage) {
        this.newMessage = newMessage;
    }

    public String getNewMessage() {
        return newMessage;
    }

    public void setOldMessage(String oldMessage) {
        this.oldMessage = oldMessage;
    }

    public String getOldMessage() {
        return oldMessage;
    }

    public void setAutoConnect(String autoConnect) {
        this.autoConnect = autoConnect;
    }

    public String getAutoConnect() {
        return autoConnect;
    }

}
