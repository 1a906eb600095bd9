/*
 * Serializable bean for one row of um_user_business_register_state, linking a device ID and a
 * business key to a registration flag stored as a string. Nothing here checks or normalises the
 * flag, so any comparison with its expected value is done by the code that reads it.
 */
package com.zenvilix.asterisk.entity;

import java.io.Serializable;

/**
 * 业务注册状态（um_user_business_register_state），register 为 yes 表示已注册
 */
public class UmUserBusinessRegisterState implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 主键 */
    private Long id;

    /** 设备ID */
    private String deviceId;

    /** 业务 */
    private String businessKey;

    /** 注册状态 */
    private String register;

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

    public String getBusinessKey() {
        return businessKey;
    }

    public void setBusinessKey(String businessKey) {
        this.businessKey = businessKey;
    }

    public String getRegister() {
        return register;
    }

    public void setRegister(String register) {
        this.register = register;
    }
}
