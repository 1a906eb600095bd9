/*
 * Serializable holder for one row of um_sip_user_trust, pairing a device ID with the device ID it
 * trusts under a numeric key. It has only getters and setters, with no checks on either ID.
 */
package com.zenvilix.asterisk.entity;

import java.io.Serializable;

/**
 * 信任关系（um_sip_user_trust）
 */
public class UmSipUserTrust implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 主键 */
    private Long id;

    /** 设备ID */
    private String deviceId;

    /** 被信任设备ID */
    private String trustDeviceId;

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

    public String getTrustDeviceId() {
        return trustDeviceId;
    }

    public void setTrustDeviceId(String trustDeviceId) {
        this.trustDeviceId = trustDeviceId;
    }
}
