/*
 * Shared settings for the program: ringback file name parts, a placeholder for unknown values,
 * Redis key parts and separators, a restricted-call limit, and numeric values for interval and
 * retry count.
 */
package com.zenvilix.asterisk.base.constant;

public class Constants {

    /**
     * 放音名称
     */
    public static final String RBT_NAME = "g-rbt";
    public static final String RBT_SUFFIX_ALAW = ".alaw";
    public static final String RBT_SUFFIX_WAV = ".wav";
    /**
     * Joins the directory with RBT_NAME to give /datacenter/astvar/moh/g-rbt, with no file suffix;
     * the two suffix constants above are kept separate from it.
     */
    public static final String RBT_PATH = "/datacenter/astvar/moh/"+RBT_NAME;

    /**
     * 未知
     */
    public static final String UNKNOWN = "unknown";

    /**
     * 最大被限制呼叫数
     */
    public static final Integer MAX_RESTRICTEDCALLS = -1;

    /**
     * 统计 sip 局向前缀
     */
    public static final String SIP_TRUNK_COUNT_PREFIX = "sip_trunk_";

    /**
     * REDIS key ip_addr
     */
    public static final String IP_ADDR = "ip_addr";

    /**
     * 分隔符
     */
    public static final String SEPARATOR_COMMA = ",";

    /**
     * 特殊符号
     */
    public static final String REDIS_SPLIT = "::";

    /**
     * Boxed Integer like MAX_RESTRICTEDCALLS and RETRY_COUNT, so compare it with equals or unbox
     * it rather than using == on Integer objects.
     */
    public final static Integer INTERVAL_TIME = 10;

    public final static Integer RETRY_COUNT = 1;

}
