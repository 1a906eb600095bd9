/*
 * Forwards a local call when the callee's device reports unavailable, choosing between a
 * condition-based forward, voice mail or a fixed forwarding number. The device state is read from
 * the channel's DEVICE_STATE function for the callee's dial number, and paging-group calls skip
 * all forwarding. Condition rules are tried first, then the callee's own offline forwarding
 * settings, whose choice between voice mail and number falls back to the global priority only when
 * the callee has none. When nothing applies the call goes to the next handler.
 */
package com.zenvilix.asterisk.handler.dial_local_chain.business;

import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.entity.DialLocalBusiness;
import com.zenvilix.asterisk.entity.GlsForwardService;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.entity.UmSipUserForwardingService;
import com.zenvilix.asterisk.enums.AgiChannelParamValueEnum;
import com.zenvilix.asterisk.enums.SipUserDeviceState;
import com.zenvilix.asterisk.tools.DBTools;
import com.zenvilix.asterisk.tools.RightUtils;

import org.apache.commons.lang3.StringUtils;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DialLocalBusinessForwardOfflineHandler extends DialLocalBusinessHandler {

    private final Logger LOGGER = LoggerFactory.getLogger(this.getClass());

    @Override
    public int getPriority() {
        return 62;
    }

    @Override
    public R handle(DialLocalBusiness business, AgiRequest request, AgiChannel channel) throws AgiException {
        String exten = business.getCallee().getDeviceId();
        String deviceIdNumber = DBTools.getDialNumber(exten);
        // DEVICE_STATE is an Asterisk dialplan function; its argument is the dial number derived
        // from the device id, not the raw id.
        String deviceState = channel.getVariable("DEVICE_STATE(" + deviceIdNumber + ")");
        LOGGER.debug("deviceState=[{}]", deviceState);

        String pagingGroup = channel.getVariable("pagingGroup");
        if (StringUtils.equals(pagingGroup, "yes")) {
            LOGGER.debug("不进行前转");
            return getNext().handle(business, request, channel);
        }

        if (SipUserDeviceState.DEVICE_STATE_UNAVAILABLE.getCode().equals(deviceState)) {
            LOGGER.debug("DialLocalBusiness离线前转判断");
            R conditionForward = RightUtils.conditionForward(business, channel, AgiChannelParamValueEnum.OFFLINE.getCode(), VoiceFileEnum.G_TRANSFERRING_OFFLINE, request);
            // A non-null result from the condition check ends this handler with that result; the
            // callee's own settings are consulted only when it returns null.
            if (conditionForward != null) {
                return conditionForward;
            }

            UmSipUserForwardingService umSipUserForwardingService = business.getUmSipUserForwardingService();
            GlsForwardService glsForwardService = business.getGlsForwardService();

            if (umSipUserForwardingService != null) {

                // Voice mail is tested before number, so it wins if both predicates hold; if
                // neither holds, even with a settings record present, the call passes on.
                if (forwardVoiceMail(umSipUserForwardingService, glsForwardService)) {
                    return RightUtils.forwardingVoiceMail(channel, business.getCaller().getNumber(), business.getCallee().getDeviceId());

                } else if (forwardNumber(umSipUserForwardingService, glsForwardService)) {
                    return RightUtils.forwardingNumber(channel, umSipUserForwardingService.getForwardingOfflineForwardingNumber(), VoiceFileEnum.G_TRANSFERRING_OFFLINE);
                }

            }
        }

        return getNext().handle(business, request, channel);
    }

    // 优先级全部判断
    private boolean forwardNumber(UmSipUserForwardingService umSipUserForwardingService, GlsForwardService glsForwardService) {
        // Number forwarding requires the number service enabled, then any one of: voice mail
        // service DISABLE, callee priority NUMBER, or no callee priority and global priority
        // NUMBER. Example: number ENABLE and voice mail DISABLE returns true at the second test
        // without reading any priority.
        if (AgiChannelParamValueEnum.ENABLE.getCode().equals(umSipUserForwardingService.getForwardingOfflineNumberService())) {

            if (AgiChannelParamValueEnum.DISABLE.getCode().equals(umSipUserForwardingService.getForwardingOfflineVoiceMailboxService())) {
                return true;
            }

            if (AgiChannelParamValueEnum.NUMBER.getCode().equals(umSipUserForwardingService.getForwardingOfflinePriority())) {
                return true;
            }

            // The global setting is read only when the callee priority is null, so a callee value
            // always overrides it.
            if (umSipUserForwardingService.getForwardingOfflinePriority() == null
                    && AgiChannelParamValueEnum.NUMBER.getCode().equals(glsForwardService.getForwardingOfflinePriority())) {
                return true;
            }

        }

        return false;
    }

    // 优先级全部判断
    private boolean forwardVoiceMail(UmSipUserForwardingService umSipUserForwardingService, GlsForwardService glsForwardService) {
        // Same shape as forwardNumber with the services swapped; the callee priority is matched
        // against VOICE but the global priority against VOICEMAILBOX.
        if (AgiChannelParamValueEnum.ENABLE.getCode().equals(umSipUserForwardingService.getForwardingOfflineVoiceMailboxService())) {

            if (AgiChannelParamValueEnum.DISABLE.getCode().equals(umSipUserForwardingService.getForwardingOfflineNumberService())) {
                return true;
            }

            if (AgiChannelParamValueEnum.VOICE.getCode().equals(umSipUserForwardingService.getForwardingOfflinePriority())) {
                return true;
            }

            if (umSipUserForwardingService.getForwardingOfflinePriority() == null
                    && AgiChannelParamValueEnum.VOICEMAILBOX.getCode().equals(glsForwardService.getForwardingOfflinePriority())) {
                return true;
            }

        }

        return false;
    }


}
