package com.zenvilix.asterisk.enums;

/**
 * Dial状态值
 */
public enum DialStatusEnum {

    /** 本身值：CHANUNAVAIL 通道不可用/被叫振铃时直接挂机 */
    CHAN_UNAVAIL("CHANUNAVAIL", "通道不可用/被叫振铃时直接挂机"),
    /** 本身值：CONGESTION 被叫方达到最大通话上限 */
    CONGESTION("CONGESTION", "被叫方达到最大通话上限"),
    /** 本身值：NOANSWER 被叫方无应答 */
    NO_ANSWER("NOANSWER", "被叫方无应答"),
    /** 本身值：BUSY 被叫忙 */
    BUSY("BUSY", "被叫忙"),
    /** 本身值：ANSWER 被叫摘机 */
    ANSWER("ANSWER", "被叫摘机"),
    /** 本身值：CANCEL 主叫方在接通前挂机 */
    CANCEL("CANCEL", "主叫方在接通前挂机"),
    /** 本身值：DONTCALL 如果被叫方处于屏蔽模式，且被叫方将主叫方加入了“'Go Away”脚本中，这个状态值将会被设置 */
    DONT_CALL("DONTCALL", "如果被叫方处于屏蔽模式，且被叫方将主叫方加入了“'Go Away”脚本中，这个状态值将会被设置"),
    /** 本身值：TORTURE 如果被叫方处于屏蔽模式，且被叫方将主叫方加入了“'Go Away”脚本中，这个状态值将会被设置 */
    TORTURE("TORTURE", "如果被叫方处于屏蔽模式，且被叫方将主叫方加入了“'Go Away”脚本中，这个状态值将会被设置"),
    /** 本身值：INVALIDARGS 参数不正确 */
    INVALIDARGS("INVALIDARGS", "INVALIDARGS");

    /**
     * key holds the exact upper-case DIALSTATUS text that Asterisk's Dial sets. DONT_CALL and
     * TORTURE share one desc, so desc cannot identify a constant.
     */
    private final String key;
    private final String desc;

    DialStatusEnum(String key, String desc) {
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
