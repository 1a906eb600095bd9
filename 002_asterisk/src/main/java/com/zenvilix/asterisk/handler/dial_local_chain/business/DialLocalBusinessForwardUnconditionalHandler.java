/*
 * Forwards local calls whose callee has unconditional forwarding set, without looking at device
 * state. Paging-group calls skip it. Unlike the busy and offline handlers, the callee's own
 * unconditional settings are tried before the condition-based forward, which here is given the ANY
 * code and the general transferring prompt. Voice mail is chosen ahead of the forwarding number,
 * and the call reaches the next handler only when neither the settings nor the condition check
 * produce a result.
 */
package com.zenvilix.asterisk.handler.dial_local_chain.business;

import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.entity.DialLocalBusiness;
import com.zenvilix.asterisk.entity.GlsForwardService;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.entity.UmSipUserForwardingService;
import com.zenvilix.asterisk.enums.AgiChannelParamValueEnum;
import com.zenvilix.asterisk.tools.RightUtils;

import org.apache.commons.lang3.StringUtils;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DialLocalBusinessForwardUnconditionalHandler extends DialLocalBusinessHandler {

    private final Logger LOGGER = LoggerFactory.getLogger(this.getClass());

    @Override
    public int getPriority() {
        return 60;
    }

    @Override
    public R handle(DialLocalBusiness business, AgiRequest request, AgiChannel channel) throws AgiException {
        LOGGER.debug("DialLocalBusiness无条件前转判断");

        String pagingGroup = channel.getVariable("pagingGroup");
        if (StringUtils.equals(pagingGroup, "yes")) {
            LOGGER.debug("不进行前转");
            return getNext().handle(business, request, channel);
        }

        // A null forwarding-service record skips straight to the condition check rather than to
        // the next handler.
        UmSipUserForwardingService umSipUserForwardingService = business.getUmSipUserForwardingService();
        GlsForwardService glsForwardService = business.getGlsForwardService();
        //无条件
        if (umSipUserForwardingService != null) {

            if (forwardVoiceMail(umSipUserForwardingService, glsForwardService)) {
                return RightUtils.forwardingVoiceMail(channel, business.getCaller().getNumber(), business.getCallee().getDeviceId());

            } else if (forwardNumber(umSipUserForwardingService, glsForwardService)) {
                return RightUtils.forwardingNumber(channel, umSipUserForwardingService.getForwardingUnconditionalForwardingNumber(), VoiceFileEnum.G_TRANSFERRING);
            }

        }
        // 判断满足条件才执行的前转
        R conditionForward = RightUtils.conditionForward(business, channel, AgiChannelParamValueEnum.ANY.getCode(), VoiceFileEnum.G_TRANSFERRING, request);
        // Because this runs after the callee's settings, a matching voice-mail or number rule
        // takes precedence over any condition rule.
        if (conditionForward != null) {
            return conditionForward;
        }

        return getNext().handle(business, request, channel);
    }

    // 优先级全部判断
    private boolean forwardNumber(UmSipUserForwardingService umSipUserForwardingService, GlsForwardService glsForwardService) {
        // Number forwarding needs the number service enabled plus one of: voice mail service
        // DISABLE, callee priority NUMBER, or null callee priority with global priority NUMBER.
        if (AgiChannelParamValueEnum.ENABLE.getCode().equals(umSipUserForwardingService.getForwardingUnconditionalNumberService())) {

            if (AgiChannelParamValueEnum.DISABLE.getCode().equals(umSipUserForwardingService.getForwardingUnconditionalVoiceMailboxService())) {
                return true;
            }

            if (AgiChannelParamValueEnum.NUMBER.getCode().equals(umSipUserForwardingService.getForwardingUnconditionalPriority())) {
                return true;
            }

            // The global record is read only in this branch, when the callee has no unconditional
            // priority of its own.
            if (umSipUserForwardingService.getForwardingUnconditionalPriority() == null
                    && AgiChannelParamValueEnum.NUMBER.getCode().equals(glsForwardService.getForwardingUnconditionalPriority())) {
                return true;
            }

        }

        return false;
    }

    // 优先级全部判断
    private boolean forwardVoiceMail(UmSipUserForwardingService umSipUserForwardingService, GlsForwardService glsForwardService) {
        // Same shape as forwardNumber with roles swapped; the callee priority must equal VOICE
        // while the global fallback must equal VOICEMAILBOX. Example: voice mail ENABLE and number
        // DISABLE returns true without checking any priority.
        if (AgiChannelParamValueEnum.ENABLE.getCode().equals(umSipUserForwardingService.getForwardingUnconditionalVoiceMailboxService())) {

            if (AgiChannelParamValueEnum.DISABLE.getCode().equals(umSipUserForwardingService.getForwardingUnconditionalNumberService())) {
                return true;
            }

            if (AgiChannelParamValueEnum.VOICE.getCode().equals(umSipUserForwardingService.getForwardingUnconditionalPriority())) {
                return true;
            }

            if (umSipUserForwardingService.getForwardingUnconditionalPriority() == null
                    && AgiChannelParamValueEnum.VOICEMAILBOX.getCode().equals(glsForwardService.getForwardingUnconditionalPriority())) {
                return true;
            }

        }

        return false;
    }

}
