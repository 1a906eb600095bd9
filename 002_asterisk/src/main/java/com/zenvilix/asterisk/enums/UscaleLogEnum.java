package com.zenvilix.asterisk.enums;

/**
 * 呼叫日志业务类别（sys_call_log.business_class），取 AGI 接口名
 */
public enum UscaleLogEnum {
    /** 字冠分析与路由 */
    ROUTE("route", "字冠分析与路由"),
    /** Application呼叫 */
    APP("dial_app", "Application呼叫"),
    /** 中继呼叫 */
    TRUNK("dial_trunk", "中继呼叫");

    private final String code;
    private final String desc;

    UscaleLogEnum(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
