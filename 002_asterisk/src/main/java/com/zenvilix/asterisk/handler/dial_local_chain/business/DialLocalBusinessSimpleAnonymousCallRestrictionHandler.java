/*
 * Rejects anonymous callers for callees who enabled anonymous-call restriction. When the business
 * is on and the channel's caller ID number equals the anonymous marker, the call is answered, a
 * call-restriction prompt plays and the chain stops. Every other case continues to the next
 * handler, including a channel where the caller ID variable is unset.
 */
package com.zenvilix.asterisk.handler.dial_local_chain.business;

import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.entity.DialLocalBusiness;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.enums.AgiChannelParamKeyEnum;
import com.zenvilix.asterisk.enums.AgiChannelParamValueEnum;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;
import com.zenvilix.asterisk.tools.UserBusinessUtils;

import org.apache.commons.lang3.StringUtils;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 被叫是否开通了匿名限呼，若开通且主叫号码为匿名，则播放呼叫限制提示并结束通话
 *
 */
public class DialLocalBusinessSimpleAnonymousCallRestrictionHandler  extends DialLocalBusinessHandler {
    private final Logger LOGGER = LoggerFactory.getLogger(getClass());

    @Override
    public int getPriority() {
        // 执行时机
        return 45;
    }

    @Override
    public R handle(DialLocalBusiness dialLocalBusiness, AgiRequest request, AgiChannel agiChannel) throws AgiException {
        LOGGER.debug("\u6267\u884cDial Local Business\u533f\u540d\u9650\u547c\u5904\u7406\u5668");
        boolean isOpenSimpleBusiness = UserBusinessUtils.isOpenSimpleBusiness(SipUserBusinessEnum.SIMPLE_ANONYMOUS_CALL_RESTRICTION.getCode(), dialLocalBusiness.getCallee());
        // 主叫号码
        String calleridNum = agiChannel.getVariable(AgiChannelParamKeyEnum.CALLERID_NUM.getCode());

        // 开通匿名限呼，且主叫号码为匿名的，播放拨号限制，结束通话
        if (isOpenSimpleBusiness && StringUtils.equals(calleridNum, AgiChannelParamValueEnum.ANONYMOUS.getCode())) {
            String[] fileArray = {VoiceFileEnum.G_CALL_RESTRICTION.getCode()};
            // Answering before playback lets the caller hear the restriction prompt.
            agiChannel.answer();
            agiChannel.sendCommand(new PlaybackCommand(1, fileArray));
            // Stop: the callee is never dialed for this call.
            return R.stop("\u88ab\u53eb\u5df2\u5f00\u901a\u533f\u540d\u9650\u547c\u4e14\u4e3b\u53eb\u53f7\u7801\u4e3a\u533f\u540d\uff0c\u7ed3\u675f\u901a\u8bdd");
        }
        return this.getNext().handle(dialLocalBusiness, request, agiChannel);
    }
}
