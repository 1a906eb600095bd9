/*
 * Maps one manager-secretary pairing to table um_sip_user_secretary, holding the owning device and
 * the manager and secretary device ids. Two extra fields, a secretary number and a conference
 * value, live only on the object and are never read from or written to the table.
 */
package com.zenvilix.asterisk.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

/**
 * SIP用户秘书服务
 */
@TableName("um_sip_user_secretary")
public class UmSipUserSecretary implements Serializable {

    /**
     * AUTO leaves the key to database auto-increment, so id stays null until an insert fills it.
     */
    @TableId(type = IdType.AUTO)
    private Long id;

    private String deviceId;

    private String managerDeviceId;

    private String secretaryDeviceId;

    /**
     * exist = false keeps this field out of all MyBatis-Plus SQL, so rows loaded from the table
     * leave it null until code sets it.
     */
    @TableField(exist = false)
    private Long secretaryNumber;

    /**
     * Also excluded from the table, so it holds a value only while code that sets it keeps the
     * object.
     */
    @TableField(exist = false)
    private String conference;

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

    public String getManagerDeviceId() {
        return managerDeviceId;
    }

    public void setManagerDeviceId(String managerDeviceId) {
        this.managerDeviceId = managerDeviceId;
    }

    public String getSecretaryDeviceId() {
        return secretaryDeviceId;
    }

    public void setSecretaryDeviceId(String secretaryDeviceId) {
        this.secretaryDeviceId = secretaryDeviceId;
    }

    public Long getSecretaryNumber() {
        return secretaryNumber;
    }

    public void setSecretaryNumber(Long secretaryNumber) {
        this.secretaryNumber = secretaryNumber;
    }

    public String getConference() {
        return conference;
    }

    public void setConference(String conference) {
        this.conference = conference;
    }
}
