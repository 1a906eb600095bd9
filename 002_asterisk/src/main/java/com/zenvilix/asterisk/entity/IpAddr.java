/*
 * Single-field bean with no table annotation; it is filled by deserialising the config JSON, where
 * the key address maps to this field.
 */
package com.zenvilix.asterisk.entity;

import java.io.Serializable;

/**
 * sys_config_info 中 ip_addr 配置值的 JSON
 */
public class IpAddr implements Serializable {

    private static final long serialVersionUID = 1L;

    /** IP地址 */
    private String address;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
