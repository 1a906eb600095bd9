/*
 * Runs permission checks and call-forward actions on a FastAGI call. businessConflict and
 * hasNoRight answer the channel and test the caller's opened simple and complex businesses through
 * UserBusinessUtils. When the caller is blocked, they play a failure prompt and return true.
 * conditionForward narrows a callee's forward conditions in order: by phone state and call origin,
 * then by a specified caller number, then by a day-and-time window, and finally falls back to the
 * first remaining condition. forward sends the call either to a number with a dialplan Goto or to
 * voicemail, and a channel variable caps how many number forwards one channel can make.
 */
package com.zenvilix.asterisk.tools;

import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.entity.DialApp;
import com.zenvilix.asterisk.entity.DialBase;
import com.zenvilix.asterisk.entity.DialLocalBusiness;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.entity.UmSipUserCallForwardCondition;
import com.zenvilix.asterisk.enums.AgiChannelParamValueEnum;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;
import com.zenvilix.asterisk.mappers.SipUserMapper;

import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;

/**
* 判断权限
*/
public final class RightUtils {

    /**
     * Cap on the FORWARDINGNUM channel counter in forwardingNumber. With 5, a channel passes
     * through five forwards, and the sixth attempt returns a stop result without playing or
     * jumping.
     */
    private static final int MAX_FORWARD_NUMBER = 5;

    private RightUtils () { }

    /**
     * 简单业务冲突拦截.不满足以下条件，返回true
     *  1.用户开通当前业务，
     *  2.用户未开通任何冲突的简单业务，未开通任何冲突的复合业务，未注册任何冲突的简单业务
     * @param dialApp                   dialApp
     * @param channel                   channel
     * @param currentSimpleBusinessEnum 当前简单业务
     * @param conflictKeys              冲突的简单业务 key
     * @param conflictComplexBusiness   冲突的复合业务 complexbusiness key
     * @param registeredKeys            与当前业务冲突需要选择注销的业务
     * @return true/false
     * @throws AgiException ex
     */
    public static boolean businessConflict(DialApp dialApp, AgiChannel channel, SipUserBusinessEnum currentSimpleBusinessEnum, String[] conflictKeys, String[] conflictComplexBusiness, String[] registeredKeys) throws AgiException {
        // Answers on both outcomes, so the channel is already up if the failure prompt below has
        // to play.
        channel.answer();

        SipUserMapper.UmSipUser caller = dialApp.getCaller();

        // Passing needs all four tests: the current business is opened, and no conflicting simple
        // key, conflicting complex key or registered key matches. A null caller fails the first
        // test and is blocked. Example: opened "A,B", current A, conflicts {C} passes; conflicts
        // {B} is blocked.
        if (UserBusinessUtils.isOpenSimpleBusiness(currentSimpleBusinessEnum.getCode(), caller) &&
                !UserBusinessUtils.isOpenSimpleBusiness(conflictKeys, caller) && !UserBusinessUtils.isOpenComplexBusiness(conflictComplexBusiness, caller) && !UserBusinessUtils.isRegisteredBusiness(registeredKeys, dialApp.getCallerRegisteredBusinesses())
                ) {
            // false means no conflict: nothing is played and the caller may continue.
            return false;
        }
        // 简单业务冲突拦截
        String[] conflictFiles = { VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode() };
        // Plays the generic failure prompt; the true return reports that the business was blocked.
        channel.sendCommand(new PlaybackCommand(2, conflictFiles));
        return true;
    }

    /**
     * 简单业务权限拦截.不满足以下条件，返回true
     *
     *      用户开通当前业务，
     * @param dialApp                   dialApp
     * @param channel                   channel
     * @param currentSimpleBusinessEnum 当前简单业务
     * @return true/false
     * @throws AgiException ex
     */
    public static boolean hasNoRight(DialApp dialApp, AgiChannel channel, SipUserBusinessEnum currentSimpleBusinessEnum) throws AgiException {
        // Answered whether or not the check below fails.
        channel.answer();

        SipUserMapper.UmSipUser caller = dialApp.getCaller();

        // Only the current simple business is checked. A null caller or an empty business list
        // counts as not opened and is blocked.
        if (!UserBusinessUtils.isOpenSimpleBusiness(currentSimpleBusinessEnum.getCode(), caller)) {
            // 无权限业务拦截
            String[] rightFiles = { VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode() };
            channel.sendCommand(new PlaybackCommand(2, rightFiles));
            return true;
        }
        // false means the business is opened and nothing was played.
        return false;
    }

    /**
     * 按前转号码处理
     * @param channel             agi Channel
     * @param forwardingNumber    前转号码
     * @param forVoice            前转语音文件
     * @throws AgiException       ex
     */
    public static R forwardingNumber(AgiChannel channel, String forwardingNumber, VoiceFileEnum forVoice) throws AgiException {

        // The counter is kept as a channel variable, so it follows the channel across repeated
        // forwards.
        String forwardingnum = channel.getVariable(AgiChannelParamValueEnum.FORWARDINGNUM.getCode());

        // An absent variable marks the first forward on this channel and is stored as "1".
        if (forwardingnum == null) {
            channel.setVariable(AgiChannelParamValueEnum.FORWARDINGNUM.getCode(), "1");
        } else {
            // A non-numeric value would throw NumberFormatException here. Example: "4" becomes "5"
            // and the forward proceeds, while "5" stops at once.
            int number = Integer.parseInt(forwardingnum);
            if (number >= MAX_FORWARD_NUMBER) {
                return R.stop("无条件前转到号码，达到最大前转次数");
            } else {
                channel.setVariable(AgiChannelParamValueEnum.FORWARDINGNUM.getCode(), number + 1 + "");
            }
        }

        // The forward prompt plays before the jump, so the caller hears it on the current channel.
        String[] files = { forVoice.getCode() };
        channel.sendCommand(new PlaybackCommand(1, files));
        // Goto with an empty context argument, the target number as extension and priority 1.
        channel.exec("Goto","", forwardingNumber, "1");
        // Both paths end in R.stop; only the message tells the limit case apart from a completed
        // jump.
        return R.stop("无条件前转到号码，修改被叫号码转到preroute");
    }

    /**
     * 无条件前转到语音信箱
     * @param channel
     */
    public static R forwardingVoiceMail(AgiChannel channel, String callerNum, String extenDeviceId) throws AgiException {
        // conditionForward never answers the channel, so it is answered here before the prompt
        // plays.
        channel.answer();
        String[] files = { VoiceFileEnum.G_FORWARING_WOICEMAIL.getCode()};
        channel.sendCommand(new PlaybackCommand(1, files));
        // The voicemail step's result becomes this method's result.
        return VoiceMailUtils.message(channel, callerNum, extenDeviceId, false);
    }

    /**
     * 本周的第几天和是否在选定条件内
     * @param callForwardCondition
     * @return
     */
    public static boolean weekIsMatch(UmSipUserCallForwardCondition callForwardCondition) {
        // Uses the server's local clock; today's weekday is compared against the codes in
        // selectWeek.
        LocalDateTime now = LocalDateTime.now();
        DayOfWeek dayOfWeek = now.getDayOfWeek();
        String weeks = callForwardCondition.getSelectWeek();
        // A null or empty selectWeek places no day restriction, so every day matches.
        if (weeks != null && !"".equals(weeks)) {
            String[] weekArr = weeks.split(",");
            // A string made only of commas, such as ",,", splits to an empty array and also
            // matches every day.
            if (weekArr.length == 0) return true;
            // Maps today to its AgiChannelParamValueEnum code and needs an exact string match, so
            // an entry written after a space, as in "x, y", never matches.
            switch (dayOfWeek) {
                case MONDAY:
                    if(match(AgiChannelParamValueEnum.MONDAY.getCode(), weekArr)) return true;
                    break;
                case TUESDAY:
                    if(match(AgiChannelParamValueEnum.TUESDAY.getCode(), weekArr)) return true;
                    break;
                case WEDNESDAY:
                    if(match(AgiChannelParamValueEnum.WEDNESDAY.getCode(), weekArr)) return true;
                    break;
                case THURSDAY:
                    if(match(AgiChannelParamValueEnum.THURSDAY.getCode(), weekArr)) return true;
                    break;
                case FRIDAY:
                    if(match(AgiChannelParamValueEnum.FRIDAY.getCode(), weekArr)) return true;
                    break;
                case SATURDAY:
                    if(match(AgiChannelParamValueEnum.SATURDAY.getCode(), weekArr)) return true;
                    break;
                case SUNDAY:
                    if(match(AgiChannelParamValueEnum.SUNDAY.getCode(), weekArr)) return true;
                    break;
                default:
                    break;
            }
        } else {
            return true;
        }
        // Reached when a day list is set but does not contain today's code.
        return false;
    }

    /**
     * Linear exact-match search; a null entry in weekArr would throw, but split never produces
     * one.
     */
    private static boolean match(String day, String[] weekArr) {
        for (String week : weekArr) {
            if (week.equals(day)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否在时间段内
     * @param callForwardCondition
     * @return
     */
    public static boolean timeIsMatch(UmSipUserCallForwardCondition callForwardCondition) {
        // A missing bound counts as the NULLZERO code. Both bounds at NULLZERO means no time
        // window, so any time matches.
        String startTime = StringUtils.defaultIfEmpty(callForwardCondition.getStartTime(), AgiChannelParamValueEnum.NULLZERO.getCode());
        String endTime = StringUtils.defaultIfEmpty(callForwardCondition.getEndTime(), AgiChannelParamValueEnum.NULLZERO.getCode());
        if (AgiChannelParamValueEnum.NULLZERO.getCode().equals(startTime) &&
                AgiChannelParamValueEnum.NULLZERO.getCode().equals(endTime)) {
            return true;
        }
        // Once either bound differs from NULLZERO, both bounds are parsed, so each must be text
        // LocalTime.parse accepts, such as "08:30"; otherwise DateTimeParseException is thrown.
        LocalTime startTime0 = LocalTime.parse(startTime);
        LocalTime endTime0 = LocalTime.parse(endTime);
        LocalTime now = LocalTime.now();
        // Same-day window with exclusive ends: 08:00-18:00 matches 12:00, but not exactly 08:00 or
        // 18:00.
        if ((now.isAfter(startTime0) && (now.isBefore(endTime0)))) {
            return true;
        }
        // A window crossing midnight, such as 22:00-06:00, matches 23:00 or 05:00 but not 12:00.
        // When start equals end, neither test passes.
        if (startTime0.isAfter(endTime0) && (now.isAfter(startTime0) || now.isBefore(endTime0))) {
            return true;
        }
        return false;
    }

    /**
     * 判断前转条件
     *
     * @param channel  当前的channel
     * @param state    用户状态
     * @param voice    前转成功的文案
     * @param request  channel req
     * @throws AgiException ex
     */
    public static R conditionForward(DialLocalBusiness business,
                                     AgiChannel channel, String state, VoiceFileEnum voice, AgiRequest request) throws AgiException {
        // Returns null when no forward applies: no conditions at all, or none left after the
        // passes below.
        List<UmSipUserCallForwardCondition> allForwardConditions = business.getForwardConditions();
        if (allForwardConditions != null) {
            // Tells whether the call entered from an extension or a trunk; checkCallNumberType
            // uses it to drop internal-only or external-only conditions.
            String uscaleEntrace = channel.getVariable("USCALE_ENTRACE");
            // state must be non-null because equals is called on it. Removals below act on this
            // collected list, not on the business's own list.
            List<UmSipUserCallForwardCondition> callForwardConditions = allForwardConditions.stream()
                    .filter(callForwardCondition -> state.equals(callForwardCondition.getPhoneState()) && checkCallNumberType(uscaleEntrace, callForwardCondition))
                    .collect(Collectors.toList());
            if (callForwardConditions != null) {
                // The caller number is resolved once and used by every pass and by the voicemail
                // target.
                String callerNum = getCallerNum(request, business, channel);
                Iterator<UmSipUserCallForwardCondition> its = callForwardConditions.iterator();
                // First pass: a condition with a specified number forwards at once if that number
                // is the caller's and now is inside its day and time window. Any other
                // specified-number condition is removed so that later passes and the fallback
                // never pick it. Conditions without a number stay.
                while (its.hasNext()) {
                    UmSipUserCallForwardCondition callForwardCondition = its.next();
                    String specifiedNum = callForwardCondition.getSpecifiedNum();
                    if (specifiedNum != null && !"".equals(specifiedNum)) {
                        if (specifiedNum.equals(callerNum) && weekIsMatch(callForwardCondition) && timeIsMatch(callForwardCondition)) {
                            return forward(channel, voice, callForwardCondition, callerNum, business.getCallee().getDeviceId());
                        } else {
                            its.remove();
                        }
                    }
                }
                its = callForwardConditions.iterator();
                while (its.hasNext()) {
                    UmSipUserCallForwardCondition callForwardCondition = its.next();
                }
                // 剩下不是指定号码的当前时间在选择天数和时间段内的条件
                its = callForwardConditions.iterator();
                // Second pass: a condition with a day list or a non-NULLZERO time bound forwards
                // if now is inside its window; otherwise it is removed. Conditions with no
                // restriction at all stay for the fallback.
                while (its.hasNext()) {
                    UmSipUserCallForwardCondition callForwardCondition = its.next();
                    String startTime = callForwardCondition.getStartTime();
                    String endTime = callForwardCondition.getEndTime();
                    String selectWeek = callForwardCondition.getSelectWeek();
                    if ((selectWeek != null && !"".equals(selectWeek)) || (startTime != null && !AgiChannelParamValueEnum.NULLZERO.getCode().equals(startTime)) || endTime != null && !AgiChannelParamValueEnum.NULLZERO.getCode().equals(endTime)) {
                        if (weekIsMatch(callForwardCondition) && timeIsMatch(callForwardCondition)) {
                            return forward(channel, voice, callForwardCondition, callerNum, business.getCallee().getDeviceId());
                        } else {
                            its.remove();
                        }
                    }
                }
                // Fallback: the first unrestricted condition in getForwardConditions order.
                // Example: [number 100 from another caller, weekdays not including today,
                // unconditional X] forwards by X.
                if (callForwardConditions != null && callForwardConditions.size() > 0) {
                    UmSipUserCallForwardCondition callForwardCondition = callForwardConditions.get(0);
                    return forward(channel, voice, callForwardCondition, callerNum, business.getCallee().getDeviceId());
                }
            }
        }
        return null;
    }

    /**
     * A USERNUMBER type goes to the stored condition number; any other type, null included, goes
     * to voicemail for extenDeviceId.
     */
    private static R forward(AgiChannel channel, VoiceFileEnum voice, UmSipUserCallForwardCondition callForwardCondition, String callerNum, String extenDeviceId) throws AgiException {
        String conditionType = callForwardCondition.getConditionType();
        if (AgiChannelParamValueEnum.USERNUMBER.getCode().equals(conditionType)) {
            //号码
            return forwardingNumber(channel, callForwardCondition.getConditionNum(), voice);
        } else {
            //voiceMail
            return forwardingVoiceMail(channel, callerNum, extenDeviceId);
        }
    }

    /**
     * A blank callDn applies to every call. "internal" requires entry "exten" and "external"
     * requires "trunk", so an internal condition on a trunk call is dropped; any other callDn
     * value is kept.
     */
    private static boolean checkCallNumberType(String USCALE_ENTRACE, UmSipUserCallForwardCondition callForwardCondition){
        // 判空
        if(StringUtils.isBlank(callForwardCondition.getCallDn())) return true;
        // 判断内部
        if(StringUtils.equals(callForwardCondition.getCallDn(), "internal") && !StringUtils.equals(USCALE_ENTRACE, "exten")){
            return false;
        }
        // 判断外部
        if(StringUtils.equals(callForwardCondition.getCallDn(), "external") && !StringUtils.equals(USCALE_ENTRACE, "trunk")){
            return false;
        }
        return true;
    }

    /**
     * Prefers the number of the business's caller user; with no caller object, it falls back to
     * the original caller number read from the channel.
     */
    public static String getCallerNum(AgiRequest req, DialBase business, AgiChannel channel) throws AgiException {
        if(ObjectUtils.isNotEmpty(business.getCaller())){
            return business.getCaller().getNumber();
        }
        return ChannelUtils.getOriginalCallerNum(channel);
    }

}
