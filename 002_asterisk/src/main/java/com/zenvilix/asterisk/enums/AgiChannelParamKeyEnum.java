/*
 * Holds a fixed set of Asterisk channel keys, each pairing a code string with a Chinese
 * description, both set once through the constructor and read back through the two getters. Most
 * codes are plain variable names. Others are dialplan function expressions such as CDR(userfield)
 * or CALLERID(num), names prefixed with a double underscore for inheritance, or channel technology
 * prefixes such as PJSIP/ and Local/.
 */
package com.zenvilix.asterisk.enums;

public enum AgiChannelParamKeyEnum {

    /**
     * 主叫号码显示
     */
    CLIP_NUMBER("CLIP_NUMBER", "主叫号码显示"),

    /**
     * 主叫号码显示限制
     */
    CLIR_NUMBER("CLIR_NUMBER", "主叫号码显示限制"),

    /**
     * 操作成功与否
     */
    OPERATION_SUCCESS("OPERATION_SUCCESS", "操作成功与否"),

    /**
     * 免打扰是否已登记
     */
    DO_NOT_DISTURB_REGISTER_STATE("DO_NOT_DISTURB_REGISTER_STATE", "免打扰是否已登记"),

    /**
     * 等待呼叫是否已登记
     */
    CALL_WAITING_REGISTER_STATE("CALL_WAITING_REGISTER_STATE", "等待呼叫是否已登记"),

    /**
     * 是否信任
     */
    EXTEN_AUTHED("EXTEN_AUTHED", "是否信任"),

    /**
     * 缩位拨号原号码
     */
    ABBREVIATED_DIALING_NUMBER("ABBREVIATED_DIALING_NUMBER", "缩位拨号原号码"),

    /**
     * 代答号码
     */
    DESIGNATED_PICKUP_EXTEN("DESIGNATED_PICKUP_EXTEN", "代答号码"),

    /**
     * sip分机的用户权限
     */
    SIP_USER_RIGHT_LEVEL("SIP_USER_RIGHT_LEVEL", "SIP分机的用户权限"),

    /**
     * 两个sip用户权限级别比较结果
     */
    USER_RIGHT_LEVEL_COMPARE_RESULT("USER_RIGHT_LEVEL_COMPARE_RESULT", "两个SIP用户权限级别比较结果"),

    /**
     * 获取被叫号码对应的驻留槽号
     */
    CALL_PARK_SLOT("CALL_PARK_SLOT", "获取被叫号码对应的驻留槽号"),

    /**
     * 获取中继限制时长
     */
    TRUNK_BASED_CALL_TIME_LIMIT_MINTUES("TRUNK_BASED_CALL_TIME_LIMIT_MINTUES", "获取中继限制时长"),

    /**
     * In Asterisk, a leading double underscore marks a variable that is inherited by every channel
     * spawned from this one, not only the first child. The prefix is part of the stored code, so
     * callers get "__RINGING_TYPE" and not "RINGING_TYPE".
     */
    RINGING_TYPE("__RINGING_TYPE", "振铃策略"),

    TRIGGER_TYPE("__TRIGGER_TYPE", "触发类型"),

    RINGING_MEMBERS("__RINGING_MEMBERS", "绑定的号码"),

    INTRA_OFFICE_NUMBER("INTRA_OFFICE_NUMBER", "号码是否是内部分机号码"),

    SEQUENTIAL_RINGING_INTERVAL("SEQUENTIAL_RINGING_INTERVAL", "振铃间隔时长"),

    REPLACE_NUMBER_NEW("REPLACE_NUMBER_NEW", "同机改号：新号码"),

    REPLACE_NUMBER_NEW_LONG("REPLACE_NUMBER_NEW_LONG", "同机改号：新长号"),

    REPLACE_NUMBER_AUTOCALL("yes", "同机改号：是否自动呼叫"),

    CHANGE_NUMBER_NEW("CHANGE_NUMBER_NEW", "移机改号：新号码"),

    CHANGE_NUMBER_AUTOCALL("yes", "移机改号：是否自动呼叫"),

    DIALED_NUMBER("DIALED_NUMBER", "获取短号码"),

    /**
     * The ONLY_ keys from here through ONLY_RING_COUNT hold the one-number ringing settings. The
     * descriptions of ONLY_RING_MEMBERS and ONLY_RING_COUNT also spell out the format of their
     * values.
     */
    ONLY_RING_POLICY("ONLY_RING_POLICY", "话机振铃次序"),

    ONLY_KEEP_RINGING("ONLY_KEEP_RINGING", "先振铃的话机继续振铃"),

    ONLY_PROCESS_MODE_WHEN_BUSY("ONLY_PROCESS_MODE_WHEN_BUSY", "忙时来电处理方式"),

    ONLY_RING_INTERVAL("ONLY_RING_INTERVAL", "话机振铃间隔时间"),

    ONLY_TRIGGER_TYPE("ONLY_TRIGGER_TYPE", "触发类型"),

    /**
     * Per its description, the value joins the member numbers with a dash in ringing-priority
     * order, so the order of the joined numbers decides which phone rings first.
     */
    ONLY_RING_MEMBERS("ONLY_RING_MEMBERS", "值为号码+连字符—，按振铃策略处理后的优先级，使用—连接符连接起来。注意顺序"),

    ONLY_RING_COUNT("ONLY_RING_COUNT", "值为查询到的分机个数，数字"),

    ONLY_NUMBER("ONLY_NUMBER", "主叫侧：查询主叫号码是否是一号通业务被绑定的终端号码"),

    SUPPLEMENTARY_CONTEXT("SUPPLEMENTARY_CONTEXT", "主叫侧：补充业务的Context名称"),

    SUPPLEMENTARY_PRIORITY("SUPPLEMENTARY_PRIORITY", "主叫侧：补充业务的Context对应的Priority"),

    /**
     * The three ONLY_REGISTER_ keys together name a dialplan target (context, extension and
     * priority) for the registration outcome. Per the description, the context is either
     * registered-success or operation-failed.
     */
    ONLY_REGISTER_CONTEXT("ONLY_REGISTER_CONTEXT", "一号通注册，值为操作成功或者失败的Context，枚举值：registered-success，operation-failed"),

    ONLY_REGISTER_EXTEN("ONLY_REGISTER_EXTEN", "一号通注册,值为操作成功或者失败的exten，为被叫号码"),

    ONLY_REGISTER_PRIORITY("ONLY_REGISTER_PRIORITY", "一号通注册，值为操作成功或者失败的priority，为拨号方案的优先级"),

    EXTEN_FIRST("EXTEN_FIRST", "查询分机前转优先级"),

    EXTEN_CF_PERMISSION("EXTEN_CF_PERMISSION", "查询分机前转号码权限开通情况"),

    /**
     * The keys from here to FORWARDING_OFFLINE_VOICE_MAILBOX_REGISTER come in pairs for each
     * condition (unconditional, no reply, busy and offline), one for forwarding to a number and
     * one for forwarding to a mailbox.
     */
    FORWARDING_SERVICE("FORWARDING_SERVICE", "前转业务"),

    FORWARDING_UNCONDITIONAL_NUMBER_REGISTER("FORWARDING_UNCONDITIONAL_NUMBER_REGISTER", "无条件前转到号码业务开通情况"),

    FORWARDING_UNCONDITIONAL_VOICE_MAILBOX_REGISTER("FORWARDING_UNCONDITIONAL_VOICE_MAILBOX_REGISTER", "无条件前转到信箱业务开通情况"),

    FORWARDING_ON_NO_REPLY_NUMBER_REGISTER("FORWARDING_ON_NO_REPLY_NUMBER_REGISTER", "无应答前转到号码业务开通情况"),

    FORWARDING_ON_NO_REPLY_VOICE_MAILBOX_REGISTER("FORWARDING_ON_NO_REPLY_VOICE_MAILBOX_REGISTER", "无应答前转到信箱业务开通情况"),

    FORWARDING_ON_BUSY_NUMBER_REGISTER("FORWARDING_ON_BUSY_NUMBER_REGISTER", "遇忙前转到号码业务开通情况"),

    FORWARDING_ON_BUSY_VOICE_MAILBOX_REGISTER("FORWARDING_ON_BUSY_VOICE_MAILBOX_REGISTER", "遇忙前转到信箱业务开通情况"),

    FORWARDING_OFFLINE_NUMBER_REGISTER("FORWARDING_OFFLINE_NUMBER_REGISTER", "离线前转到号码业务开通情况"),

    FORWARDING_OFFLINE_VOICE_MAILBOX_REGISTER("FORWARDING_OFFLINE_VOICE_MAILBOX_REGISTER", "离线前转到信箱业务开通情况"),

    FORWARDING_TO("FORWARDING_TO", "前转到的号码或者邮箱"),

    NO_ANSWER_WAITING_TIME("NO_ANSWER_WAITING_TIME", "无应答前转的等待时长"),

    /**
     * ExtSetupPreRouteCallerAgi传入被叫参数
     */
    CALLEE_NUM("callee_num", "ExtSetupPreRouteCallerAgi传入被叫参数"),

    /**
     * 呼入类型，中继trunk，分局exten
     */
    USCALE_ENTRACE("entrace_type", "呼入类型，中继trunk，分局exten"),

    /**
     * 呼入类型，中继trunk，分局exten
     */
    ASTERISK_USCALE_ENTRACE("USCALE_ENTRACE", "呼入类型，中继trunk，分局exten"),

    /**
     * 被叫号码
     */
    USCALE_CALLEE("USCALE_CALLEE", "被叫号码"),

    /**
     * 被叫号码 未替换字冠
     */
    USCALE_EXTEN("USCALE_EXTEN", "被叫号码未替换字冠"),

    /**
     * 用于权限认证
     */
    USCALE_NUM("USCALE_NUM", "用于权限认证"),

    /**
     * 局向失败重分析的主叫号码
     */
    REROUTE_CALLER_NUM("REROUTE_CALLER_NUM", "局向失败重分析的主叫号码"),

    /**
     * after 主叫路由
     */
    AFTER_CALLER("AFTER_CALLER", "after 主叫路由"),

    /**
     * after 被叫路由
     */
    AFTER_CALLEE("AFTER_CALLEE", "after 被叫路由"),

    /**
     * ChanIsAvailCommand执行后获取的话机状态
     */
    AVAILSTATUS("AVAILSTATUS", "ChanIsAvailCommand执行后获取的话机状态"),

    /**
     * 自动总机编号
     */
    USCALE_AUTO_NUM("USCALE_AUTO_NUM", "自动总机编号"),

    /*********************************内置预制变量********************************/
    /**
     * 主叫号码
     */
    CALLERID_NUM("CALLERID(num)", "主叫号码"),
    /**
     * 主叫号码名称
     */
    CALLERID_NAME("CALLERID(name)", "主叫号码名称"),
    /**
     * 呼叫转移/呼叫驻留/其他带有转移功能
     */
    BLINDTRANSFER("BLINDTRANSFER", "呼叫转移/呼叫驻留/其他带有转移功能"),

    /**
     * 路由结果
     */
    ROUTED_MODE("ROUTED_MODE", "路由结果"),
    /**
     * 路由匹配结果参数
     */
    ROUTED_RESULT("ROUTED_RESULT", "路由匹配结果参数"),

    /**
     * 自动总机呼叫标识
     */
    AUTOMATIC_SWITCHBOARD("automaticSwitchboard", "自动总机呼叫标识"),

    /**
     * sip协议
     */
    PJSIP("PJSIP/", "sip协议"),

    /**
     * 业务忽略
     */
    DIALLOCAL_IGNORE("DIALLOCAL_IGNORE", "业务忽略"),

    /**
     * 自定义功能
     */
    DYNAMIC_FEATURES("__DYNAMIC_FEATURES", "自定义功能"),

    /**
     * 自动录音提示
     */
    AUTO_RECORD_TIPS("AUTO_RECORD_TIPS", "自动录音提示"),

    /**
     * 空闲电路数
     */
    GROUP("GROUP()", "空闲电路数"),

    /**
     * 读取状态
     */
    READSTATUS("READSTATUS", "读取状态:OK,ERROR HANGUP,INTERRUPTED,SKIPPED,TIMEOUT"),

    /**
     * 读取状态
     */
    WAITDIGITSTATUS("WAITDIGITSTATUS", "读取状态:ERROR,DTMF,TIMEOUT,CANCEL"),

    /**
     * 处理FXS话机拍叉
     */
    FXS_FLASH_HOOK("FXS_FLASH_HOOK", "是否拍叉0/1"),
    /**
     * 处理FXS话机寄存
     */
    FXS_BUSYRECORD("FXS_BUSYRECORD", "是否寄存拨号0/1"),
    /**
     * cdr表字段userfield值
     */
    CDR_USERFIELD("CDR(userfield)", "cdr表字段userfield值"),
    /**
     * 是否主叫播放
     */
    LIMIT_PLAYAUDIO_CALLER("LIMIT_PLAYAUDIO_CALLER", "是否主叫播放 yes/no"),

    /**
     * 超时播放语音文件
     */
    LIMIT_TIMEOUT_FILE("LIMIT_TIMEOUT_FILE", "超时播放语音文件"),

    /**
     * Local/ and the PJSIP/ entry above end in a slash because they are channel technology
     * prefixes meant to be followed by a destination; they are not variable names.
     */
    LOCAL("Local/", "本地"),
    MEETING("MEETING", "是否会议"),

    /**
     * Codes written as NAME(arg) are Asterisk dialplan function expressions. CDR(x) addresses
     * field x of the call detail record, so these keys refer to record columns rather than plain
     * channel variables.
     */
    CDR_OUTGOING_TRUNK_NUMBER("CDR(outgoing_trunk_number)", "出中继群号"),

    CDR_INCOMING_TRUNK_NUMBER("CDR(incoming_trunk_number)", "入中继群号"),

    CDR_CALLER_ACCESS_PROTOCOL("CDR(caller_access_protocol)", "主叫用户协议"),

    CDR_CALLEE_ACCESS_PROTOCOL("CDR(callee_access_protocol)", "被叫用户协议"),

    CDR_CALLEE_ACCESS_SIGNALING("CDR(callee_access_signaling)", "被叫中继信令"),

    CDR_CALLER_ACCESS_SIGNALING("CDR(caller_access_signaling)", "主叫中继信令"),

    CDR_CALL_ATTRIBUTE("CDR(call_attribute)", "呼叫属性"),

    CDR_CALL_TYPE("CDR(call_type)", "呼叫类别"),

    CDR_TRUNK_CALLER_NUM("CDR(trunk_caller_num)", "进中继主叫号码"),

    ORIGINAL_CALLER_NUM("ORIGINAL_CALLER_NUM", "原始主叫号码"),

    /**
     * Like the other double-underscore keys, this one is inherited by channels spawned from the
     * current one.
     */
    DISTINCTIVE_RING("__DISTINCTIVE_RING", "区别振铃"),

    ORIGINAL_CALLERID_NAME("ORIGINAL_CALLERID_NAME", "原始主叫号码（显示名）"),

    CONNECTEDLINE_NUM("CONNECTEDLINE(num)", "一键录音（外线主叫号码）"),

    /**
     * These three codes are in camelCase rather than upper case. The string is stored exactly as
     * written, so any key match has to use that same case.
     */
    AUTOMATIC_VUOUTGOINGRIGHT("vuOutgoingRight", "自动总机出局权限"),

    AUTOMATIC_VU_SWITCH("automaticVuSwitch", "自动总机出局权限VU标识"),

    OFFICE_ROUTE_ID("OfficeRouteId", "局向号"),

    /**
     * Contact信息
     */
    PJSIP_HEADER_CONTACT("PJSIP_HEADER(read,Contact)", "Contact信息"),
    /**
     * The semicolon ends the constant list and is required because fields and methods follow it.
     */
    ;


    /**
     * code is the literal key string; name is the description text, not the constant's identifier.
     */
    private final String code;
    private final String name;

    AgiChannelParamKeyEnum(String code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * Returns the code exactly as stored, including any prefix, parentheses or trailing slash, for
     * example "CDR(userfield)" or "PJSIP/".
     */
    public String getCode() {
        return code;
    }

    /**
     * Returns the description, which is not the inherited name(). For CALLERID_NUM, name() gives
     * "CALLERID_NUM" while getName() gives "主叫号码".
     */
    public String getName() {
        return name;
    }
}
