/*
 * Handles calls to a callee who has the same-device number-replacement service. It looks up the
 * dialed number's user record and announces the old number twice. It only continues when auto-call
 * is enabled and the device is idle. A missing record or an empty old number is treated as no
 * service, and the call passes on unchanged. Unlike the number-change handler, an idle device here
 * falls through to the next handler instead of jumping in the dialplan.
 */
package com.zenvilix.asterisk.handler.dial_local_chain.business;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.entity.DialLocalBusiness;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.enums.AgiChannelParamKeyEnum;
import com.zenvilix.asterisk.enums.SipUserDeviceState;
import com.zenvilix.asterisk.mappers.SipUserMapper;
import com.zenvilix.asterisk.tools.DBTools;
import com.zenvilix.asterisk.tools.UserBusinessUtils;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description 同机改号处理器
 */
public class DialLocalBusinessComplexReplaceNumberHandler extends DialLocalBusinessHandler {

    private final Logger LOGGER = LoggerFactory.getLogger(getClass());

    @Override
    public int getPriority() {
        // Same value as the number-change handler.
        return 100;
    }

    @Override
    public R handle(DialLocalBusiness business, AgiRequest request, AgiChannel channel) throws AgiException {
        // 开通了同机改号进入
        if (UserBusinessUtils.isOpenComplexBusiness(SipUserBusinessEnum.COMPLEX_REPLACE_NUMBER.getCode(), business.getCallee())){

            SipUserMapper.UmSipUser one;

            try (SqlSession session = C3P0DataSourceFactory.openSession()) {
                SipUserMapper sipUserMapper = session.getMapper(SipUserMapper.class);
                // The lookup key is the dialed number from the channel variable, not the callee
                // object's number.
                one = sipUserMapper.getOne(channel.getVariable(AgiChannelParamKeyEnum.USCALE_CALLEE.getCode()));
            }
            // Both empty checks hand the call to the next handler without answering, so no prompt
            // is played.
            if (ObjectUtils.isEmpty(one)){
                return getNext().handle(business, request, channel);
            }
            if (ObjectUtils.isEmpty(one.getReplaceOldNumber())){
                return getNext().handle(business, request, channel);
            }
            LOGGER.debug("开通了同机改号,进入的号码是[{}],拨打的号码是：[{}]", business.getCallee().getNumber(),channel.getVariable(AgiChannelParamKeyEnum.USCALE_CALLEE.getCode()));

            // Answered first so the announcement below can be heard.
            channel.answer();
            String[] files = {VoiceFileEnum.G_REPLACE_NUMBER.getCode()};
            channel.sendCommand(new com.zenvilix.asterisk.exten_command.PlaybackCommand(1,files));

            // The spoken digits come from the callee object, while the empty check above used the
            // database record. A one-second pause separates the two read-outs.
            channel.sayDigits(business.getCallee().getReplaceOldNumber());

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            channel.sayDigits(business.getCallee().getReplaceOldNumber());

            // 开通了自动呼叫时检查话机状态,空闲则交给下一个处理器
            if (business.getCallee().getReplaceNumberAutoCall().equals(AgiChannelParamKeyEnum.REPLACE_NUMBER_AUTOCALL.getCode())){
                LOGGER.debug("同机改号已开通自动呼叫");
                // 请稍等,正在为您转接
                String[] files2 = {VoiceFileEnum.G_TRANSFERRING.getCode()};
                channel.sendCommand(new com.zenvilix.asterisk.exten_command.PlaybackCommand(1,files2));

                // The device state is read for the database record's device, and only NOT_INUSE
                // lets the call through.
                String deviceIdNumber = DBTools.getDialNumber(one.getDeviceId());

                String calleeState = channel.getVariable("DEVICE_STATE("+ deviceIdNumber + ")");

                LOGGER.debug("同机改号：话机的状态为NOT_INUSE话机才能振铃：[{}]", calleeState);
                if (!SipUserDeviceState.DEVICE_STATE_NOT_INUSE.getCode().equals(calleeState)) {
                    String[] files3 = {VoiceFileEnum.G_CALL_RESTRICTION.getCode()};
                    channel.sendCommand(new com.zenvilix.asterisk.exten_command.PlaybackCommand(5, files3));
                    return R.stop("被叫的状态不是未使用，呼叫受限，请勿越权使用");
                }
            } else {
                // Without auto-call, the caller hears only the announcement and the call ends.
                return R.stop("未开通自动呼叫，终止呼叫");
            }

        }

        // Reached when the service is not open, or when auto-call is on and the device is idle.
        return getNext().handle(business, request, channel);
    }
}
