/*
 * Shared string constants for call handling: three call-out restriction type codes, the channel
 * variable name and value that mark a paging group call, and two flags for whether a called number
 * is analysed again.
 */
package com.zenvilix.asterisk.base.constant;

/**
 * Asterisk 常量
 *
 */
public class AstConstants {

    /**
     * 呼出限制类型
     */
    public static final String CALL_OUT_RESTRICTION_TYPE_ONE = "1";
    public static final String CALL_OUT_RESTRICTION_TYPE_TWO = "2";
    public static final String CALL_OUT_RESTRICTION_TYPE_THREE = "3";

    /**
     * 寻呼群组变量名称
     */
    public static final String PAGING_GROUP_CHANNEL_VARIABLE = "pagingGroup";

    /**
     * 判断是否为寻呼群组标识
     */
    public static final String PAGING_GROUP_YES = "yes";

    /**
     * 被叫号码是否需要重新解析标识
     */
    public static final String CALLED_NUMBER_REANALYSIS_ZERO = "0";
    public static final String CALLED_NUMBER_REANALYSIS_ONE = "1";
}
