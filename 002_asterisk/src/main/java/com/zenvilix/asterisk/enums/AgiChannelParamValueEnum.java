/*
 * String values for AGI channel parameters, each constant pairing the value as it appears on the
 * channel (code) with a Chinese label (name). The constants fall into groups: one-number service
 * settings, routing modes, after-call handling, forwarding, weekdays, status values, input-reading
 * results and limit keys. Codes repeat across groups, for example "all", "busy" and "1", so a code
 * alone does not identify one constant; choose the constant and read getCode().
 */
package com.zenvilix.asterisk.enums;

/**
 * AGI通道参数值
 */
public enum AgiChannelParamValueEnum {

    /** 匿名 */
    ANONYMOUS("Anonymous","匿名"),
    /** 是 */
    YES("yes","是"),
    /** 否 */
    NO("no","否"),
    // ------ 一号通参数值 ------
    /** 一号通"按振铃优先级依次振铃" */
    ONLY_RING_POLICY_PRIORITY("priority", "按振铃优先级依次振铃"),
    /** 一号通"最近通话的话机优先振铃" */
    ONLY_RING_POLICY_LAST_PCF("last_pcf", "最近通话的话机优先振铃"),
    /** 一号通"呼叫所有终端" */
    ONLY_PROCESS_MODE_WHEN_BUSY_ALL("all", "呼叫所有终端"),
    /** 一号通"不呼叫任何终端" */
    ONLY_PROCESS_MODE_WHEN_BUSY_ONLY("only", "不呼叫任何终端"),
    /** 一号通"呼叫正在通话的终端" */
    ONLY_PROCESS_MODE_WHEN_BUSY_BUSY("busy", "呼叫正在通话的终端"),
    /** 一号通"呼叫空闲的终端" */
    ONLY_PROCESS_MODE_WHEN_BUSY_IDLE("idle", "呼叫空闲的终端"),
    /** 一号通"所有号码" */
    ONLY_TRIGGER_TYPE_ALL("all","所有号码"),
    /** 一号通"局内号码" */
    ONLY_TRIGGER_TYPE_INTRA("intra","局内号码"),
    /** 一号通"局外号码" */
    ONLY_TRIGGER_TYPE_OUTER("outer","局外号码"),
    /** 空就代表未符合此一号通业务 */
    ONLY_TRIGGER_TYPE_NULL("","空就代表未符合此一号通业务"),
    /** 路由方式 - app */
    ROUTED_MODE_APP("1", "app"),
    /** 路由方式 - local */
    ROUTED_MODE_LOCAL("2", "local"),
    /** 路由方式 - trunk */
    ROUTED_MODE_TRUNK("3", "trunk"),
    /** 呼叫后处理 - 忽略 */
    AFTER_CALL_IGNORE("0", "ignore"),
    /** 呼叫后处理 - 启用 */
    AFTER_CALL_ENABLE("1", "enable"),
    /** 开通前转业务 */
    ENABLE("enable", "开通前转业务"),
    /** 关闭前转业务 */
    DISABLE("disable", "关闭前转业务"),
    /** 语音信箱 */
    VOICE("voice", "语音信箱"),
    /** 全局语音信箱 */
    VOICEMAILBOX("voiceMailbox", "全局语音信箱"),
    /** 号码 */
    NUMBER("number", "号码"),
    /** 用户号码 */
    USERNUMBER("userNumber", "用户号码"),
    /** 呼叫后状态NOANSWER */
    NOANSWER("NOANSWER", "未应答"),
    // ------ 星期参数值 ------
    MONDAY("Mon", "星期1"),
    /**
     * Day codes are three-letter English abbreviations, while the labels number Monday as 1
     * through Sunday as 7.
     */
    TUESDAY("Tue", "星期2"),
    WEDNESDAY("Wed", "星期3"),
    THURSDAY("Thu", "星期4"),
    FRIDAY("Fri", "星期5"),
    SATURDAY("Sat", "星期6"),
    SUNDAY("Sun", "星期7"),
    /** 空值时间 */
    NULLZERO("00:00:00", "空值时间"),
    /** 前转次数 */
    FORWARDINGNUM("FORWARDINGNUM", "前转次数"),
    // ------ 状态参数值 ------
    OFFLINE("offline", "离线"),
    /**
     * Code "busy" is also the code of ONLY_PROCESS_MODE_WHEN_BUSY_BUSY.
     */
    BUSY("busy", "忙"),
    ANY("any", "任何状态"),
    /**
     * Code "noAnswer" differs from NOANSWER's "NOANSWER"; string equality is case-sensitive, so
     * the two never match each other.
     */
    NO_ANSWER("noAnswer", "无应答"),
    // ------ 读取用户输入号码时的状态值 ------
    OK("OK", "读取用户输入号码时的状态"),
    /**
     * OK through TIMEOUT share one label, so getName() cannot tell them apart and only getCode()
     * does.
     */
    ERROR("ERROR", "读取用户输入号码时的状态"),
    HANGUP("HANGUP", "读取用户输入号码时的状态"),
    INTERRUPTED("INTERRUPTED", "读取用户输入号码时的状态"),
    SKIPPED("SKIPPED", "读取用户输入号码时的状态"),
    TIMEOUT("TIMEOUT", "读取用户输入号码时的状态"),
    /**
     * CANCEL and DTMF share a second, different label.
     */
    CANCEL("CANCEL", "等待读取用户输入号码时的状态"),
    DTMF("DTMF", "等待读取用户输入号码时的状态"),
    // ------ 限制项key参数值 ------
    /** 通道个数 "channelLimits" */
    CHANNEL_LIMITS("channelLimits", "通道个数"),
    /** 语音信箱留言数 "voiceLimits" */
    VOICE_LIMITS("voiceLimits", "语音信箱留言数"),
    /** 会议者数 "meetingLimits" */
    MEETING_LIMITS("meetingLimits", "会议者数"),
    /** 国际长途数 "internationalTollCallLimits" */
    INTERNATIONALTOLLCALL_LIMITS("internationalTollCallLimits", "国际长途数");

    private final String code;
    private final String name;

    AgiChannelParamValueEnum(String code, String name) {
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
