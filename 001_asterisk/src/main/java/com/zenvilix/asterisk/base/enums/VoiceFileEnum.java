/*
 * Maps each voice prompt constant to two fixed strings: a short code, and the Chinese sentence the
 * prompt speaks or, for a few tones, a description of the sound. Nothing here is computed. The
 * constructor stores both strings, and two getters hand them back unchanged, so callers pick a
 * constant and read getCode() for the identifier or getName() for the text. The enum keeps no
 * mutable state and provides no lookup from a code back to a constant.
 */
package com.zenvilix.asterisk.base.enums;

/**
 * Constant identifiers and codes do not always line up. G_BEEP uses "beep", G_CONF_BRIDGE_JOIN
 * uses "confbridge-join", and PLEASE_ENTER_THE_CONFERENCE_ID has no prefix at all, so each code
 * string has to be read from its entry rather than derived from the constant name.
 */
public enum VoiceFileEnum {

    G_LOCAL_NUMBER("g-local-number" ,"本机号码为"),

    /**
     * Same text as G_YOUR_NUMBER_IS but a different code, so the text cannot serve as a key.
     * G_SORRY_YOUR_INPUT_INCORRECT and G_YOUR_INPUT_IS_INCORRECT share their text in the same way.
     */
    G_NUMBER("g-number" ,"您的号码为"),

    G_BUSINESS_OPERATOR_FAIL("g-business-operator-fail" ,"您的此项新业务操作不成功"),

    G_REGISTER_SUCCESS("g-register-success" ,"您申请的新业务已登记，欢迎使用"),

    G_UNREGISTER_SUCCESS("g-unregister-success" ,"您的新业务已取消，谢谢"),

    G_UNREACHABLE_CALLING_LATER("g-unreachable-calling-later" ,"对不起，您拨打的用户暂时无法接通，请稍后再拨"),

    G_NUMBER_NOT_EXIST("g-number-notexist" ,"对不起，您拨的号码不存在，请查证后再拨"),

    G_OPERATOR_SUCCESS("g-operator-success" ,"操作成功"),

    G_OPERATOR_FAIL("g-operator-fail" ,"操作失败"),

    G_YOUR_CALL_IS_FAULT("g-your-call-is-fault" ,"您所拨打的用户线故障"),

    G_CALL_RESTRICTION("g-call-restriction" ,"呼叫受限，请勿越权使用"),

    G_BUSY_NOW_PLEASE_REDIAL_LATER_REGISTER_BUSY_CALLBACK("g-busy-now-please-redial-later-register-busy-callback" ,"您所拨打的用户正忙，请稍后再拨，登记遇忙呼叫请按5"),

    G_REGISTER_NO_REPLY_CALLBACK("g-register-no-reply-callback" ,"对不起您所拨打的电话暂时无人接听，请稍后再拨，登记无应答呼叫请按5"),

    G_REPLACE_NUMBER("g-replace-number" ,"您好，您拨的号码已改为"),

    G_TRANSFERRING("g-transferring" ,"正在转接中"),

    G_TRANSFERRING_NO_REPLY("g-transferring-no-reply" ,"您拨打的用户无人接听，正在转接中"),

    G_TRANSFERRING_BUSY("g-transferring-busy" ,"您拨打的用户正忙，正在转接中"),

    G_TRANSFERRING_OFFLINE("g-transferring-offline" ,"对不起，您拨打的用户暂时无法接通，正在转接中"),

    G_FORWARING_WOICEMAIL("g-forwaring-voicemail" ,"正在转语音留言"),

    G_CALLBACK_ON_BUSY("g-callback-on-busy" ,"正接通您的遇忙回叫"),

    /**
     * This code mixes hyphens with one underscore ("on-no_reply"), so anything matching codes by
     * string must use it exactly as written.
     */
    G_CALLBACK_ON_NO_REPLY("g-callback-on-no_reply" ,"正接通您的无应答回叫"),

    G_NOW_BUSY_AFTER_DIAL("g-now-busy-after-dial" ,"您所拨打的用户正忙，请稍后再拨"),

    G_NO_ANSWER_AFTER_DIAL("g-no-answer-after-dial" ,"对不起，您所拨打的电话暂时无人接听，请稍后再拨"),

    S_ABSENT_USER_REMIND("s-absent-user-remind" ,"您呼叫的用户已设置缺席用户服务，请稍候再拨"),

    S_CLOCK("s-clock" ,"您设定的时间已到"),

    S_NOT_OPEN_VOICE_MESSAGE("s-not-open-voice-message" ,"对不起，该用户尚未开通留言权限"),

    /**
     * The text is only a fragment ("you have"). Likewise G_O_CLOCK, G_MINUTE and G_SECOND hold
     * just the units hour, minute and second rather than whole sentences.
     */
    G_YOU_HAVE("g-you-have" ,"您有"),

    /**
     * The text keeps a literal "xxx" where a count would go, and nothing in this enum replaces it.
     * S_READ_MESSAGE below does the same.
     */
    S_UNREAD_MESSAGE("s-unread-message" ,"xxx条未读留言"),

    S_READ_MESSAGE("s-read-message" ,"xxx条已读留言"),

    S_WELCOME_TO_VOICE_SYSTEM("s-welcome-to-voice-system" ,"欢迎进入语音留言系统，听到滴音后请开始留言，停止请按任意键"),

    S_SORRY_RECORD_FAIL("s-sorry-record-fail" ,"对不起，录音失败，再见"),

    S_WELCOME_TO_VOICEMAIL_SYSTEM("s-welcome-to-voicemail-system" ,"欢迎进入语音邮箱系统"),

    G_BEEP("beep" ,"滴音"),

    S_RECORD_PLAY_PRESS("s-record-play-press" ,"录音回放请按1，保存请按2，重新录音请按3，取消录音请按4"),

    S_RECORD_PLAY_PRESS_RETURN("s-record-play-press-return" ,"录音回放请按1，保存请按2，重新录音请按3，取消录音请按4，返回请按*号键"),

    G_CANCEL_FAIL_GOODBYE("g-cancel-fail-goodbye" ,"取消失败，再见"),

    G_CANCEL_SUCCESS_GOODBYE("g-cancel-success-goodbye" ,"取消成功，再见"),

    G_SAVE_FAIL_GOODBYE("g-save-fail-goodbye" ,"保存失败，再见"),

    G_SAVE_SUCCESS_GOODBYE("g-save-success-goodbye" ,"保存成功，再见"),

    G_PLEASE_ENTER_PASSWORD("g-please-enter-password" ,"请输入您的密码,按#号确认"),

    G_PLEASE_ENTER_YOUR_NEW_PASSWORD("g-please-enter-your-new-password" ,"请输入您的新密码，按#号确认"),

    G_PLEASE_ENTER_YOUR_NEW_PASSWORD_AGAIN("g-please-enter-your-new-password-again" ,"请再次输入您的新密码，按#号确认"),

    G_SORRY_YOUR_INPUT_INCORRECT("g-sorry-your-input-incorrect" ,"对不起，您的输入有误，请重试"),

    G_SORRY_YOUR_INCORRECT_INPUT_TOO_MANY("g-sorry-your-incorrect-input-too-many" ,"对不起，您的输入错误次数已超过限制，请查实后再使用本业务"),

    S_YOU_HAVE_NO_MESSAGE("s-you-have-no-message" ,"您没有留言"),

    S_RETRIEVE_MESSAGE_PLEASE_PRESS_ONE("s-retrieve-message-please-press-one" ,"提取留言请按1、录制欢迎语请按2、修改密码请按3"),

    S_YOUR_MESSAGE_SPACE_INSUFFICIENT("s-your-message-space-insufficient" ,"您的留言空间不足，请及时清理"),

    G_PASSWORD_MODIFY_SUCCESS("g-password-modify-success" ,"密码修改成功"),

    S_SORRY_USER_MESSAGE_FULL("s-sorry-user-message-full" ,"对不起，该用户留言已满，再见"),

    S_LISTEN_NEW_AND_OLD_MESSAGE("s-listen-new-and-old-message" ,"收听未读留言请按1，收听已读留言请按2，删除所有已读留言请按3，返回请按*号键"),

    S_LISTEN_NEW_MESSAGE("s-listen-new-message" ,"收听未读留言请按1，返回请按*号键"),

    S_LISTEN_OLD_MESSAGE("s-listen-old-message" ,"收听已读留言请按2，删除所有已读留言请按3，返回请按*号键"),

    S_LISTEN_NEXT_MESSAGE("s-listen-next-message" ,"收听下一条请按1，收听上一条请按2，重听请按3，删除请按5，删除所有已读留言请按6，回复留言请按7，收听留言时间、留言者信息请按8，返回请按*号键"),

    S_LISTEN_NEXT_MESSAGE_FORWARD("s-listen-next-message-forward" ,"收听下一条请按1，收听上一条请按2，重听请按3，转发请按4，删除请按5，删除所有已读留言请按6，回复留言请按7，返回请按*号键"),

    G_DELETE_SUCCESS("g-delete-success" ,"删除成功"),

    G_YOUR_NUMBER_IS("g-your-number-is" ,"您的号码为"),

    G_O_CLOCK("g-o-clock" ,"点"),

    G_MINUTE("g-minute" ,"分"),

    G_SECOND("g-second" ,"秒"),

    S_PLEASE_ENTER_FORWARD_NUMBER("s-please-enter-forward-number" ,"请输入您要转发的用户号码，以#号键结束"),

    S_MESSAGE_FORWARD_SUCCESS("s-message-forward-success" ,"留言转发成功"),

    S_SORRY_MESSAGE_FORWARD_FAIL("s-sorry-message-forward-fail" ,"对不起，留言转发失败"),

    S_PLEASE_ENTER_GREETING_NUMBER("s-please-enter-greeting-number" ,"请输入您想要操作的欢迎语号,范围是从1到5，返回请按*号键"),

    S_RECORD_GREETING("s-record-greeting" ,"录制欢迎语请按1，删除欢迎语请按2，返回请按*号键"),

    S_NO_GREETING_PRESENT("s-no-greeting-present" ,"当前没有欢迎语"),

    S_RECORD_AFTER_BEEP("s-record-after-beep" ,"听到滴音后请开始录音，停止请按任意键"),

    S_RECORDING_START("s-recording-start" ,"本次通话将被录音"),

    S_RECORDING_END("s-recording-end" ,"本次录音结束"),

    S_THE_PASSWORD_INCORRECT("s-the-password-incorrect" ,"您所拨入的密码不对，请查证后再拨"),

    S_PLEASE_ENTER_NUMBER("s-please-enter-number" ,"请输入用户号码，以#号键结束"),

    G_JOIN_CONFERENCE("g-join-conference" ,"欢迎加入电话会议，静音请按8#，取消静音请按7#"),

    /**
     * Unlike most codes, this one and the code of G_YOUR_INPUT_IS_INCORRECT use underscores
     * throughout, so string matches against codes must use them exactly as written.
     */
    G_LOCKED_CONFERENCE_CANNOT_BE_INVITED("g_locked_conference_cannot_be_invited" ,"会议已锁定，无法召集用户"),

    /**
     * The text ends with a trailing space, as does S_CALL_CHANNEL_LIMITS. Both are stored
     * verbatim, so comparisons against the text must include the space.
     */
    G_WELCOME_TO_THE_CONFERENCE_SYSTEM("g-welcome-to-the-conference-system" ,"欢迎使用电话会议，接入会议请按1，创建即时会议请按2 "),

    G_PLEASE_ENTERT_THE_PASSWORD("g-please-enter-the-password" ,"请拨密码，以＃号键结束"),

    G_YOUR_INPUT_IS_INCORRECT("g_your_input_is_incorrect" ,"对不起，您的输入有误，请重试"),

    PLEASE_ENTER_THE_CONFERENCE_ID("please-enter-the-conference-id" ,"请拨会议ID，以＃号键结束"),

    G_MUTE_SET("g-mute-set" ,"您已被静音"),

    G_MUTE_CANCELED("g-mute-canceled" ,"您的静音已经取消"),

    /**
     * For this constant and G_CONF_BRIDGE_LEAVE, the text describes a buzzer tone heard on joining
     * or leaving a conference, not spoken words.
     */
    G_CONF_BRIDGE_JOIN("confbridge-join" ,"加入会议时的蜂鸣器声音"),

    G_CONF_BRIDGE_LEAVE("confbridge-leave" ,"离开会议时的蜂鸣器声音"),

    G_NOT_ALLOWED_TO_CREATED("not-allowed-to-create" ,"对不起，您无权创建即时会议"),

    G_RETURN_TO_UPPER("retuen_to_upper" ,"返回上一层请按#"),

    S_CALL_CHANNEL_LIMITS("s-call-channel-limits" ,"对不起，您的呼叫由于呼叫路数限制暂时无法呼出，请稍后再拨。 "),

    G_SHUTDOWN("g-shutdown" ,"对不起，您的用户已停机。"),

    G_CALLED_SHUTDOWN("g-called-shutdown" ,"对不起，您拨打的用户欠费已停机。"),

    G_VOICE_MSG_VMS("g-voice-msg-vms" ,"提取本机留言请输入密码，提取寻线组留言请按*号键"),

    G_INPUT_HUNT_GROUP_NO("g-input-hunt-group-no" ,"请输入寻线组号，以#号键结束")
    ;
    /**
     * Identifier returned by getCode(), fixed per constant by its declaration above.
     */
    private final String code;
    /**
     * Holds the Chinese prompt text. This field does not clash with Enum.name(), which still
     * returns the constant identifier such as "G_BEEP".
     */
    private final String name;

     /**
      * Enum constructors are implicitly private, so these two strings can only be set by the
      * constant declarations in this enum.
      */
     VoiceFileEnum(String code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * Returns the code exactly as declared, for example "beep" for G_BEEP, with no prefix added or
     * separators normalized.
     */
    public String getCode() {
        return this.code;
    }

    /**
     * Returns the prompt text; for example, G_OPERATOR_SUCCESS yields "操作成功". Use name() instead
     * to get the constant's own identifier.
     */
    public String getName() {
        return this.name;
    }
}
