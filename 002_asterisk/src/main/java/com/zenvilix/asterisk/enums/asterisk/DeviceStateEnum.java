/*
 * Lists device states by constant name; only NOT_INUSE carries a description, and every other
 * constant has an empty desc.
 */
package com.zenvilix.asterisk.enums.asterisk;

/**
 * DeviceState 设备状态枚举
 */
public enum DeviceStateEnum {
    UNKNOWN(""),
    NOT_INUSE("设备在线，未振铃，未使用状态"),
    INUSE(""),
    BUSY(""),
    INVALID(""),
    UNAVAILABLE(""),
    RINGING(""),
    RINGINUSE(""),
    ONHOLD(""),


    ;

    private final String desc;//描述

    DeviceStateEnum(String desc) {
        this.desc = desc;
    }


    public String getDesc() {
        return desc;
    }


}
