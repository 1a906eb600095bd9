/*
 * Ends calls to callees who have the simple absent-user business: the call is answered, an absence
 * prompt is played and the chain stops. All other calls pass unchanged to the next handler. The
 * check uses the callee's registered-business list carried by DialLocalBusiness rather than the
 * callee object.
 */
package com.zenvilix.asterisk.handler.dial_local_chain.business;

import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.entity.DialLocalBusiness;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;
import com.zenvilix.asterisk.tools.UserBusinessUtils;

import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 缺席用户
 * 被叫开通缺席用户业务包，播放被叫用户不在提示语并结束通话。
 */
public class DialLocalBusinessSimpleAbsentUserHandler extends DialLocalBusinessHandler {
    private final Logger LOGGER = LoggerFactory.getLogger(getClass());

    @Override
    public int getPriority() {
        // 执行时机
        return 40;
    }

    @Override
    public R handle(DialLocalBusiness dialLocalBusiness, AgiRequest request, AgiChannel agiChannel) throws AgiException {
        boolean registeredBusiness = UserBusinessUtils.isRegisteredBusiness(SipUserBusinessEnum.SIMPLE_ABSENT_USER.getCode(), dialLocalBusiness.getCalleeRegisteredBusinesses());
        if(registeredBusiness){
            // Answered first so that the caller hears the prompt on the inbound leg.
            agiChannel.answer();
            String[] fileArray = {VoiceFileEnum.S_ABSENT_USER_REMIND.getCode()};
            agiChannel.sendCommand(new PlaybackCommand(2, fileArray));
            // Stopping here means no later handler dials the callee.
            return R.stop("\u88ab\u53eb\u5f00\u901a\u7f3a\u5e2d\u7528\u6237\uff0c\u4e0d\u518d\u7ee7\u7eed\u6267\u884c");
        } else {
            // Callee without the absent-user registration: the call is handed on untouched.
            return this.getNext().handle(dialLocalBusiness, request, agiChannel);
        }

    }
}
