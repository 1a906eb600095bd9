/*
 * Names of channel variables read after a Dial, each pairing the upper-case variable name (key)
 * with a Chinese description, such as "DIALSTATUS" for the call status or "FORWARDERNAME" for the
 * forwarding channel.
 */
package com.zenvilix.asterisk.enums;

/**
 * Dial后的参数key
 */
public enum DialedParamKeyEnum {
    /** 呼叫的状态 */
    DIAL_STATUS("DIALSTATUS", "呼叫的状态"),
    /** 摘机的号码 */
    DIALED_PEER_NUMBER("DIALEDPEERNUMBER", "摘机的号码"),
    /** 如果产生呼叫前转，该值是前转通道的名称 */
    FORWARDER_NAME("FORWARDERNAME", "如果产生呼叫前转，该值是前转通道的名称");

    private final String key;
    private final String desc;

    /** 私有化构造函数 */
    DialedParamKeyEnum(String key, String desc) {
        this.key = key;
        this.desc = desc;
    }

    public String getKey() {
        return key;
    }

    public String getDesc() {
        return desc;
    }
}
