/*
 * Database entity for one secretary relationship row. Besides its own deviceId it carries both the
 * secretary's and the manager's device IDs, and it keeps type and openStation as raw strings that
 * this class never validates.
 */
package com.zenvilix.asterisk.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import java.io.Serializable;

/**
 * 秘书关联（um_sip_user_secret）。type: manage/secret
 */
@TableName("um_sip_user_secret")
public class SipUserSecret implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 主键 */
    @TableId(type = IdType.AUTO)
    private Long id;

    /** 设备ID */
    private String deviceId;

    /** 类型 */
    private String type;

    /** 秘书设备ID */
    private String secretDeviceId;

    /** 领导设备ID */
    private String manageDeviceId;

    /** 秘书台开启（on） */
    private String openStation;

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
     * Compare with equals against the exact strings; no conversion or case folding happens here.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSecretDeviceId() {
        return secretDeviceId;
    }

    public void setSecretDeviceId(String secretDeviceId) {
        this.secretDeviceId = secretDeviceId;
    }

    public String getManageDeviceId() {
        return manageDeviceId;
    }

    public void setManageDeviceId(String manageDeviceId) {
        this.manageDeviceId = manageDeviceId;
    }

    /**
     * Plain string; a null-safe StringUtils.equals against the enabled value treats null as not
     * open.
     */
    public String getOpenStation() {
        return openStation;
    }

    public void setOpenStation(String openStation) {
        this.openStation = openStation;
    }
}
