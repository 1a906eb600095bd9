/*
 * Turns on the one-touch recording feature for the call when either party has the record-on-demand
 * service. It is skipped entirely when the recording disc is reported abnormal. It always passes
 * control to the next handler, so it only changes channel state and never ends the call.
 */
package com.zenvilix.asterisk.handler.dial_local_chain.business;

import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.entity.DialLocalBusiness;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.enums.AgiChannelParamKeyEnum;
import com.zenvilix.asterisk.tools.UserBusinessUtils;
import com.zenvilix.asterisk.tools.VoiceMailUtils;

import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description 动态功能处理器
 */
public class DialLocalBusinessDynamicFeaturesHandler extends DialLocalBusinessHandler {

    private final Logger log = LoggerFactory.getLogger(getClass());

    @Override
    public int getPriority() {
        // Runs after the one-number handler at 700 and before the final handler at 999.
        return 710;
    }

    @Override
    public R handle(DialLocalBusiness business, AgiRequest request, AgiChannel channel) throws AgiException {

        // 录音盘异常时不开启按需录音
        if (VoiceMailUtils.abnormalRecordingDisc()) return getNext().handle(business, request, channel);

        // Either side is enough. Example: caller has the service and callee does not, so the
        // feature is still set.
        boolean isCallerOpenRecordOnDemand = UserBusinessUtils.isOpenSimpleBusiness(SipUserBusinessEnum.SIMPLE_RECORD_ON_DEMAND.getCode(), business.getCaller());
        boolean isCalleeOpenRecordOnDemand = UserBusinessUtils.isOpenSimpleBusiness(SipUserBusinessEnum.SIMPLE_RECORD_ON_DEMAND.getCode(), business.getCallee());

        // 主叫或被叫开通了按需录音
        if (isCallerOpenRecordOnDemand || isCalleeOpenRecordOnDemand) {
            // Sets the Asterisk dynamic features variable to the one-touch monitor feature for
            // this channel.
            channel.setVariable(AgiChannelParamKeyEnum.DYNAMIC_FEATURES.getCode(), "onetouchmon");
        }

        return getNext().handle(business, request, channel);
    }
}
