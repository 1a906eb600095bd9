/*
 * After an unanswered call, this handler picks where to forward it, unless the channel's
 * pagingGroup variable is "yes". It first uses the callee's conditional forwards with the
 * NO_ANSWER phone state, trying them in passes: specified caller number first, then week and time
 * limits, then the first remaining one with no limits. If none applies, it falls back to the
 * callee's no-reply forwarding service, choosing voicemail or a number from the user's and global
 * priority settings. A chosen forward returns the RightUtils result; otherwise the next handler
 * runs.
 */
package com.zenvilix.asterisk.handler.dial_local_chain.result;

import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.entity.DialResult;
import com.zenvilix.asterisk.entity.GlsForwardService;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.entity.UmSipUserCallForwardCondition;
import com.zenvilix.asterisk.entity.UmSipUserForwardingService;
import com.zenvilix.asterisk.enums.AgiChannelParamValueEnum;
import com.zenvilix.asterisk.enums.AgiRequestParamKeyEnum;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;
import com.zenvilix.asterisk.tools.RightUtils;

import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description: 无应答前转
 */
public class DialResultForwardOnNoReplyResultHandler extends DialResultHandler {

    private final Logger LOGGER = LoggerFactory.getLogger(getClass());

    @Override
    public int getPriority() {
        return 50;
    }

    /**
     * 无应答时按条件转移或前转
     *
     * @param dialResult
     * @param request
     * @param channel
     * @return
     * @throws AgiException
     */
    @Override
    public R handle(DialResult dialResult, AgiRequest request, AgiChannel channel) throws AgiException {
        LOGGER.debug("DialLocalOption无应答前转判断");
        // Calls marked as paging groups skip all forwarding logic.
        String pagingGroup = channel.getVariable("pagingGroup");
        if (StringUtils.equals(pagingGroup, "yes")) {
            LOGGER.debug("不进行前转");
            return getNext().handle(dialResult, request, channel);
        }
        String dialstatus = channel.getVariable(AgiRequestParamKeyEnum.DIALSTATUS.getCode());
        LOGGER.debug("通话状态，dialstatus = [{}]", dialstatus);
        if (AgiChannelParamValueEnum.NOANSWER.getCode().equals(dialstatus)) {

            // A null condition list skips straight to the service-level forward.
            List<UmSipUserCallForwardCondition> forwardConditions= dialResult.getForwardConditions();

            if(forwardConditions!=null){
                //找到无应答的数据
                List<UmSipUserCallForwardCondition> anyCondition = forwardConditions.stream().filter(condition -> AgiChannelParamValueEnum.NO_ANSWER.getCode().equals(condition.getPhoneState())).collect(Collectors.toList());
                if(anyCondition!=null){
                    // Without a caller record, as on a trunk call, the channel's original caller number is used.
                    String callerNum = RightUtils.getCallerNum(request, dialResult, channel);
                    //判断指定号码
                    for(Iterator<UmSipUserCallForwardCondition> iterator=anyCondition.iterator();iterator.hasNext();){
                        // First pass: only conditions with a specified number are judged here.
                        // Each one must match the caller number, week and time, or it is removed
                        // from the list.
                        UmSipUserCallForwardCondition condition=iterator.next();
                        String specifiedNum = condition.getSpecifiedNum();
                        // Conditions without a specified number stay in the list for the later
                        // passes.
                        if (specifiedNum == null || "".equals(specifiedNum)) {continue;}
                        //判断号码、星期和时间
                        if(!specifiedNumIsMatch(specifiedNum, callerNum) || !RightUtils.weekIsMatch(condition) || !RightUtils.timeIsMatch(condition)){iterator.remove();continue;}
                        //执行转移
                        String conditionType = condition.getConditionType();
                        // The first condition in list order that passes all three checks wins.
                        return forward(channel, callerNum, dialResult.getCallee().getDeviceId(), condition, conditionType);
                    }
                    for(Iterator<UmSipUserCallForwardCondition> iterator=anyCondition.iterator();iterator.hasNext();){
                        UmSipUserCallForwardCondition condition=iterator.next();
                    }
                    //判断时间
                    for(Iterator<UmSipUserCallForwardCondition> iterator=anyCondition.iterator();iterator.hasNext();){
                        // By now the list holds only conditions with no specified number, because
                        // those with one were either used or removed.
                        UmSipUserCallForwardCondition condition=iterator.next();
                        String startTime = condition.getStartTime();
                        String endTime = condition.getEndTime();
                        String selectWeek=condition.getSelectWeek();
                        if (selectWeek == null || "".equals(selectWeek)) {
                            // A start time counts as set when it is non-null and not the NULLZERO
                            // code; the end time is tested the same way when no start time is set.
                            if (startTime != null && !AgiChannelParamValueEnum.NULLZERO.getCode().equals(startTime)) {
                                //判断时间
                                if(!RightUtils.weekIsMatch(condition) || !RightUtils.timeIsMatch(condition)){iterator.remove();continue;}
                                //执行转移
                                String conditionType = condition.getConditionType();
                                return forward(channel, callerNum, dialResult.getCallee().getDeviceId(), condition, conditionType);
                            } else if (endTime != null && !AgiChannelParamValueEnum.NULLZERO.getCode().equals(endTime)) {
                                //判断时间
                                if(!RightUtils.weekIsMatch(condition) || !RightUtils.timeIsMatch(condition)){iterator.remove();continue;}
                                //执行转移
                                String conditionType = condition.getConditionType();
                                return forward(channel, callerNum, dialResult.getCallee().getDeviceId(), condition, conditionType);
                            }
                            // A condition with no week, start or end time is kept without checks
                            // and becomes a fallback candidate.
                            continue;
                        }
                        //判断星期
                        if(!RightUtils.weekIsMatch(condition) || !RightUtils.timeIsMatch(condition)){iterator.remove();continue;}
                        //执行转移
                        String conditionType = condition.getConditionType();
                        // With a week selected, the condition must pass both the week check and
                        // the time check.
                        return forward(channel, callerNum, dialResult.getCallee().getDeviceId(), condition, conditionType);
                    }
                    // Example: conditions [X with caller number "100", Y with a time window, Z
                    // with no limits] and a caller "200" outside Y's window. X and Y are removed,
                    // so Z, now first, is used here.
                    if (anyCondition!=null&&anyCondition.size()>0){
                        UmSipUserCallForwardCondition condition=anyCondition.get(0);
                        //执行转移
                        String conditionType = condition.getConditionType();
                        // Even a limit-free condition goes through the same number-or-voicemail
                        // choice.
                        return forward(channel, callerNum, dialResult.getCallee().getDeviceId(), condition, conditionType);
                    }
                }
            }

            // 无应答前转
            R forward =
                    forward(dialResult, channel);
            // A null result means the service chose neither voicemail nor a number, so the call
            // goes on down the chain.
            if (forward != null) {
                return forward;
            }
        }
        // This is also reached for any dial status other than NOANSWER.
        return getNext().handle(dialResult, request, channel);
    }

    /**
     * Voicemail is checked before the number, so if both predicates held, voicemail would win. A
     * callee with no forwarding-service record gets null.
     */
    private R forward(DialResult dialResult, AgiChannel channel) throws AgiException {
        UmSipUserForwardingService umSipUserForwardingService = dialResult.getUmSipUserForwardingService();
        GlsForwardService glsForwardService = dialResult.getGlsForwardService();
        if (umSipUserForwardingService != null) {
            // 处理无应答转接优先级为语音信箱的情况
            if (forwardVoiceMail(umSipUserForwardingService, glsForwardService)) {
                String[] files2 = {VoiceFileEnum.G_FORWARING_WOICEMAIL.getCode()};
                channel.sendCommand(new PlaybackCommand(1,files2));
                // Unlike the conditional path, this uses the caller record's number rather than
                // the number from RightUtils.getCallerNum.
                return RightUtils.forwardingVoiceMail(channel, dialResult.getCaller().getNumber(), dialResult.getCallee().getDeviceId());
            }

            // 处理无应答转接优先级为转接号码的情况
            if (forwardNumber(umSipUserForwardingService, glsForwardService)) {
                // The target is the user's no-reply forwarding number, announced with the
                // G_TRANSFERRING_NO_REPLY prompt.
                return RightUtils.forwardingNumber(channel, umSipUserForwardingService.getForwardingOnNoReplyForwardingNumber(), VoiceFileEnum.G_TRANSFERRING_NO_REPLY);
            }
        }
        return null;
    }

    /**
     * 条件转移
     * @param channel
     * @param callerNum
     * @param extenDeviceId
     * @param condition
     * @param conditionType
     * @return
     * @throws AgiException
     */
    private R forward(AgiChannel channel, String callerNum, String extenDeviceId, UmSipUserCallForwardCondition condition, String conditionType) throws AgiException {
        // Only the USERNUMBER type forwards to the condition's number; any other type, including
        // null, goes to voicemail after the prompt.
        if(AgiChannelParamValueEnum.USERNUMBER.getCode().equals(conditionType)) {
            return RightUtils.forwardingNumber(channel, condition.getConditionNum(), VoiceFileEnum.G_TRANSFERRING_NO_REPLY);
        } else {
            String[] files2 = {VoiceFileEnum.G_FORWARING_WOICEMAIL.getCode()};
            channel.sendCommand(new PlaybackCommand(1,files2));
            return RightUtils.forwardingVoiceMail(channel, callerNum, extenDeviceId);
        }
    }

    /**
     * This is true when the number service is ENABLE and one of these holds: voicemail service is
     * DISABLE, the user priority is NUMBER, or the user priority is null and the global priority
     * is NUMBER. Example: both services enabled, user priority null, global NUMBER gives true.
     */
    private boolean forwardNumber(UmSipUserForwardingService umSipUserForwardingService, GlsForwardService glsForwardService) {
        if (AgiChannelParamValueEnum.ENABLE.getCode().equals(umSipUserForwardingService.getForwardingOnNoReplyNumberService())) {
            if (AgiChannelParamValueEnum.DISABLE.getCode().equals(umSipUserForwardingService.getForwardingOnNoReplyVoiceMailboxService())) {
                return true;
            }
            if (AgiChannelParamValueEnum.NUMBER.getCode().equals(umSipUserForwardingService.getForwardingOnNoReplyPriority())) {
                return true;
            }
            if (umSipUserForwardingService.getForwardingOnNoReplyPriority() == null && AgiChannelParamValueEnum.NUMBER.getCode().equals(glsForwardService.getForwardingOnNoReplyPriority())) {
                return true;
            }
        }
        return false;
    }

    /**
     * This mirrors forwardNumber with the services swapped. The user priority is compared with the
     * VOICE code, but the global priority is compared with VOICEMAILBOX.
     */
    private boolean forwardVoiceMail(UmSipUserForwardingService umSipUserForwardingService, GlsForwardService glsForwardService) {
        if (AgiChannelParamValueEnum.ENABLE.getCode().equals(umSipUserForwardingService.getForwardingOnNoReplyVoiceMailboxService())) {
            if (AgiChannelParamValueEnum.DISABLE.getCode().equals(umSipUserForwardingService.getForwardingOnNoReplyNumberService())) {
                return true;
            }
            if (AgiChannelParamValueEnum.VOICE.getCode().equals(umSipUserForwardingService.getForwardingOnNoReplyPriority())) {
                return true;
            }
            if (umSipUserForwardingService.getForwardingOnNoReplyPriority() == null && AgiChannelParamValueEnum.VOICEMAILBOX.getCode().equals(glsForwardService.getForwardingOnNoReplyPriority())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The match is exact string equality with no prefix or pattern matching; a null caller number
     * never matches.
     */
    private boolean specifiedNumIsMatch(String specifiedNum, String number) {
        if(specifiedNum.equals(number)){
            return true;
        }
        return false;
    }
}
