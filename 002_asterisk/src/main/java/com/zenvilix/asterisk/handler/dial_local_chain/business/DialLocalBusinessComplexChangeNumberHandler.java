/*
 * Handles calls to a callee who has the number-change service: it announces the new number twice,
 * and can also forward the call to it. The replacement record is looked up by the callee's
 * original number. When auto-call is not enabled, the call stops after the announcement. When it
 * is enabled, the call is forwarded only if the checked device reports NOT_INUSE.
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
import com.zenvilix.asterisk.tools.ChannelUtils;
import com.zenvilix.asterisk.tools.DBTools;
import com.zenvilix.asterisk.tools.UserBusinessUtils;

import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description 移机改号处理器
 */
public class DialLocalBusinessComplexChangeNumberHandler extends DialLocalBusinessHandler {

    private final Logger LOGGER = LoggerFactory.getLogger(getClass());

    @Override
    public int getPriority() {
        // Same value as the replace-number handler.
        return 100;
    }

    @Override
    public R handle(DialLocalBusiness business, AgiRequest request, AgiChannel channel) throws AgiException {

        // 开通了移机改号进入
        if (UserBusinessUtils.isOpenComplexBusiness(SipUserBusinessEnum.COMPLEX_CHANGE_NUMBER.getCode(), business.getCallee())){
            LOGGER.debug("调用移机改号处理器，被叫[{}]", business.getCallee());
            // Plays the number-change notice before the new digits are spoken.
            String[] files = {VoiceFileEnum.G_REPLACE_NUMBER.getCode()};
            channel.sendCommand(new com.zenvilix.asterisk.exten_command.PlaybackCommand(1,files));

            // The session stays open across all of the channel calls below and is closed by
            // try-with-resources, even on the early returns.
            try (SqlSession session = C3P0DataSourceFactory.openSession()) {
                SipUserMapper sipUserMapper = session.getMapper(SipUserMapper.class);
                SipUserMapper.UmSipUser umSipUser = sipUserMapper.queryChangeNumber(business.getCallee().getNumber());

                LOGGER.debug("被叫开通了移机改号,原被叫号码是：[{}],被叫号码已改为：[{}]", business.getCallee().getNumber(),umSipUser.getChangeNumberNewNumber());

                // The new number is spoken twice with a one-second pause. An interrupt during the
                // pause is only printed, and the second read-out still happens.
                channel.sayDigits(umSipUser.getChangeNumberNewNumber());
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                channel.sayDigits(umSipUser.getChangeNumberNewNumber());

                // Auto-call is on only when the stored flag equals the enum code. Any other value
                // skips to the "not enabled" stop after the try block.
                if (umSipUser.getChangeNumberAutoCall().equals(AgiChannelParamKeyEnum.CHANGE_NUMBER_AUTOCALL.getCode())){
                    LOGGER.debug("已开通自动呼叫[{}]",umSipUser.getChangeNumberAutoCall());
                    LOGGER.debug("已开通自动呼叫[{}]",AgiChannelParamKeyEnum.CHANGE_NUMBER_AUTOCALL.getCode());
                    LOGGER.debug("已开通自动呼叫");
                    // 请稍等,正在为您转接
                    String[] files2 = {VoiceFileEnum.G_TRANSFERRING.getCode()};
                    channel.sendCommand(new com.zenvilix.asterisk.exten_command.PlaybackCommand(1,files2));

                    String deviceIdNumber = DBTools.getDialNumber(umSipUser.getDeviceId());

                    // The device checked here is the one on the looked-up record, read through the
                    // DEVICE_STATE dialplan function.
                    String calleeState = channel.getVariable("DEVICE_STATE("+ deviceIdNumber + ")");

                    // Long.valueOf throws NumberFormatException if the stored new number contains
                    // anything other than digits.
                    ChannelUtils.getDeviceState(channel, Long.valueOf(umSipUser.getChangeNumberNewNumber()));

                    LOGGER.debug("移机改号后将要呼叫的号码的状态[{}]===========", calleeState);

                    // Any state other than NOT_INUSE, including busy or ringing, plays the
                    // restriction prompt and ends the call.
                    if (!SipUserDeviceState.DEVICE_STATE_NOT_INUSE.getCode().equals(calleeState)) {
                        String[] files3 = {VoiceFileEnum.G_CALL_RESTRICTION.getCode()};
                        channel.sendCommand(new com.zenvilix.asterisk.exten_command.PlaybackCommand(5, files3));
                        return R.stop("被叫的状态不是未使用，呼叫受限，请勿越权使用");
                    } else {
                        // Sends the call to the app-exten context at priority 1 of the new number,
                        // so the dialplan redials it from the start.
                        channel.exec("Goto","app-exten",umSipUser.getChangeNumberNewNumber(),"1");
                        return R.stop("修改被叫号码转到preroute");
                    }
                }

            }
            return R.stop("移机改号未开通自动呼叫，结束通话");
        }

        // The callee does not have the service, so the call is left to the rest of the chain.
        return getNext().handle(business, request, channel);
    }
}
