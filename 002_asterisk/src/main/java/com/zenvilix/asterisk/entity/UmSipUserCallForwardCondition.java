/*
 * Database entity for one conditional forward card of a device, also used as a query probe:
 * DialLocalAgi fills only deviceId on a fresh instance to fetch a callee's cards. All conditions
 * and targets are strings, with no parsing or validation in this class.
 */
package com.zenvilix.asterisk.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import java.io.Serializable;

/**
 * 条件转移卡片（um_sip_user_call_forward_condition）。phoneState: any/busy/offline/noAnswer/doNotDisturb；startTime/endTime 为 HH:mm:ss（"00:00:00" 表示不限）；selectWeek 如 "Mon,Tue"；conditionType 为 userNumber 时转号码，否则转语音信箱；callDn: ""/internal/external
 */
@TableName("um_sip_user_call_forward_condition")
public class UmSipUserCallForwardCondition implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 主键 */
    @TableId(type = IdType.AUTO)
    private Long id;

    /** 设备ID */
    private String deviceId;

    /** 话机状态 */
    private String phoneState;

    /** 指定主叫号码 */
    private String specifiedNum;

    /** 开始时间 */
    private String startTime;

    /** 结束时间 */
    private String endTime;

    /** 生效星期 */
    private String selectWeek;

    /** 转移类型 */
    private String conditionType;

    /** 转移号码 */
    private String conditionNum;

    /** 呼叫来源 */
    private String callDn;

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

    public String getPhoneState() {
        return phoneState;
    }

    public void setPhoneState(String phoneState) {
        this.phoneState = phoneState;
    }

    public String getSpecifiedNum() {
        return specifiedNum;
    }

    public void setSpecifiedNum(String specifiedNum) {
        this.specifiedNum = specifiedNum;
    }

    /**
     * HH:mm:ss strings in the same format compare correctly as text, so "08:30:00" comes before
     * "17:00:00". The no-limit value "00:00:00" must be checked first, or it reads as midnight.
     */
    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Day names are comma-separated with no spaces in the documented example, so split on commas.
     */
    public String getSelectWeek() {
        return selectWeek;
    }

    public void setSelectWeek(String selectWeek) {
        this.selectWeek = selectWeek;
    }

    /**
     * Only the exact value userNumber means forward to conditionNum; any other value, null
     * included, means voicemail.
     */
    public String getConditionType() {
        return conditionType;
    }

    public void setConditionType(String conditionType) {
        this.conditionType = conditionType;
    }

    public String getConditionNum() {
        return conditionNum;
    }

    public void setConditionNum(String conditionNum) {
        this.conditionNum = conditionNum;
    }

    /**
     * The empty string is one of the valid values, so test with isEmpty or equals rather than only
     * a null check.
     */
    public String getCallDn() {
        return callDn;
    }

    public void setCallDn(String callDn) {
        this.callDn = callDn;
    }
}
