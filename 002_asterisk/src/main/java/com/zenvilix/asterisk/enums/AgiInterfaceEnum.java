/*
 * Names the AGI request entry points, each constant pairing the request name (api) with a Chinese
 * description (desc). The constants run from setup before the call starts, through prefix routing
 * and the three dial kinds, to after-dial handling of caller and callee account codes.
 */
package com.zenvilix.asterisk.enums;

/**
 * AGI接口
 */
public enum AgiInterfaceEnum {
    /** 在没有开始呼叫前针对主叫号码进行业务功能[处理] */
    PRE_ROUTE("ext_setup_preroute_caller", "在没有开始呼叫前针对主叫号码进行业务功能[处理]"),
    /** 字冠分析与路由 */
    ROUTE("route", "字冠分析与路由"),
    /** 局内呼叫 */
    DIAL_LOCAL("dial_local", "局内呼叫"),
    /** 中继呼叫 */
    DIAL_TRUNK("dial_trunk", "中继呼叫"),
    /** Application呼叫 */
    DIAL_APP("dial_app", "Application"),
    /** 针对主叫account code进行后续处理 */
    AFTER_DIAL_CALLER("ext_setup_afterdial_caller", "针对主叫account code进行后续处理"),
    /** 针对被叫account code进行后续处理 */
    AFTER_DIAL_CALLEE("ext_setup_afterdial_callee", "针对被叫account code进行后续处理");


    private final String api;
    private final String desc;

    AgiInterfaceEnum(String api, String desc) {
        this.api = api;
        this.desc = desc;
    }

    public String getApi() {
        return api;
    }

    public String getDesc() {
        return desc;
    }
}
