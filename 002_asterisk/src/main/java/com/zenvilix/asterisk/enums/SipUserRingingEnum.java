/*
 * Ringing settings for SIP users: the ring type codes "simultaneous" and "sequential", and trigger
 * types whose codes "all", "intra" and "outer" match the trigger-type codes in
 * SipUserOnlyServiceEnum.
 */
package com.zenvilix.asterisk.enums;

/**
 * SIP用户振铃参数值
 */
public enum SipUserRingingEnum {
    /** 振铃方式：同振 */
    RING_TYPE_SIMULTANEOUS("simultaneous", "同振"),
    RING_TYPE_SEQUENTIAL("sequential", "顺振"),
    /** 触发类型：所有号码 */
    TRIGGER_TYPE_ALL("all","所有号码"),
    TRIGGER_TYPE_INTRA("intra","局内号码"),
    TRIGGER_TYPE_OUTER("outer","局外号码");

    private final String code;
    private final String name;

    SipUserRingingEnum(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

}
