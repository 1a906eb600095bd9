/*
 * Database entity linking a group number to one device ID and number, with numberType stored
 * alongside. Every column besides the auto-increment id is a string.
 */
package com.zenvilix.asterisk.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import java.io.Serializable;

/**
 * PBX 群组配置
 */
@TableName("um_pbx_group_config")
public class UmPbxGroupConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 主键 */
    @TableId(type = IdType.AUTO)
    private Long id;

    /** 群组号 */
    private String groupNumber;

    /** 设备ID */
    private String deviceId;

    /** 号码 */
    private String number;

    /** 号码类型 */
    private String numberType;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * String, so numbers with leading zeros keep them; "0123" stays distinct from "123".
     */
    public String getGroupNumber() {
        return groupNumber;
    }

    public void setGroupNumber(String groupNumber) {
        this.groupNumber = groupNumber;
    }

    /**
     * Paired with number in the same row; nothing here requires both to be set.
     */
    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * No check on its value in this class.
     */
    public String getNumberType() {
        return numberType;
    }

    public void setNumberType(String numberType) {
        this.numberType = numberType;
    }
}
