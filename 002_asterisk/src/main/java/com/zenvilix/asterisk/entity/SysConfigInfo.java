/*
 * Database entity storing one named setting per row, with its value kept as unparsed text.
 */
package com.zenvilix.asterisk.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import java.io.Serializable;

/**
 * 系统配置（mode_name / mode_value）
 */
@TableName("sys_config_info")
public class SysConfigInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 主键 */
    @TableId(type = IdType.AUTO)
    private Long id;

    /** 配置名 */
    private String modeName;

    /** 配置值（JSON） */
    private String modeValue;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getModeName() {
        return modeName;
    }

    public void setModeName(String modeName) {
        this.modeName = modeName;
    }

    /**
     * Returned as stored; callers parse the JSON themselves, for example the ip_addr entry into
     * IpAddr, so a malformed value only fails at that point.
     */
    public String getModeValue() {
        return modeValue;
    }

    public void setModeValue(String modeValue) {
        this.modeValue = modeValue;
    }
}
