/*
 * Channel variable names used around dial_local, each constant deriving two underscore-prefixed
 * forms of its key once, in the constructor.
 */
package com.zenvilix.asterisk.enums;

/**
 * Dial_local通道变量
 */
public enum DialLocalIgnoreEnum {

    /** 一号通业务情形 */
    IGNORE_ONLY_SERVICE("DIAL_LOCAL_IGNORE_ONLY_SERVICE", "一号通；"),
    ;

    private final String key;
    private final String l1;
    private final String l2;
    private final String desc;

    /** 私有化构造函数 */
    DialLocalIgnoreEnum(String key, String desc) {
        this.key = key;
        // For IGNORE_ONLY_SERVICE, l1 is "__DIAL_LOCAL_IGNORE_ONLY_SERVICE" and l2 has four
        // leading underscores instead.
        this.l1 = "__" + key;
        this.l2 = "____" + key;
        this.desc = desc;
    }

    public String getKey() {
        return key;
    }

    /** 获取带"__"前缀的key */
    public String getL1() {
        return l1;
    }

    /** 获取带"____"前缀的key */
    public String getL2() {
        return l2;
    }

    public String getDesc() {
        return desc;
    }
}
