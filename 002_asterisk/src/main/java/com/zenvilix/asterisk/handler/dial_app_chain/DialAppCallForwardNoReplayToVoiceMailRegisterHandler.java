/*
 * Registers forwarding on no reply to the voice mailbox for the caller, as one link in the
 * DialAppHandler chain. handle acts only on the matching registration business key and passes any
 * other key to getNext(). A matched request must pass the voice-mailbox complex business check and
 * must have none of the conflicting businesses registered. The mailbox flag and wait time are then
 * written by device ID through the mapper, and a success prompt follows. No number is read from
 * the channel, unlike number forwarding.
 */
package com.zenvilix.asterisk.handler.dial_app_chain;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.entity.DialApp;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.entity.UmSipUserForwardingService;
import com.zenvilix.asterisk.enums.AgiChannelParamValueEnum;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;
import com.zenvilix.asterisk.mappers.UmSipUserForwardingServiceMapper;
import com.zenvilix.asterisk.tools.UserBusinessUtils;

import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 呼叫业务 登记无应答转语音留言业务
 *
 */
public class DialAppCallForwardNoReplayToVoiceMailRegisterHandler extends DialAppHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger(DialAppCallForwardNoReplayToVoiceMailRegisterHandler.class);
    /**
     * The same four conflicting business codes as the no-reply number registration; finding any of
     * them among the caller's registered businesses blocks this registration.
     */
    private final String[] CONFLICT_REGISTERED_BUSINESS = {
            SipUserBusinessEnum.SIMPLE_ABSENT_USER.getCode(),
            SipUserBusinessEnum.SIMPLE_DO_NOT_DISTURB.getCode(),
            SipUserBusinessEnum.SIMPLE_CLOCK.getCode(),
            SipUserBusinessEnum.SMALL_CROSSING_LINE_SELECTION.getCode()
    };

    public DialAppCallForwardNoReplayToVoiceMailRegisterHandler() {
    }

    @Override
    public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {
        if (SipUserBusinessEnum.FORWARD_REFISTER_CTVMNR_SERVICE.getCode().equals(dialApp.getRouteResult().getBusinessKey())) {
            LOGGER.debug("登记无应答转语音留言, dialApp=[{}]", dialApp.getRouteResult().getCaller());
            // 未开通业务或存在冲突业务的时候
            if (!UserBusinessUtils.isOpenComplexBusiness(SipUserBusinessEnum.COMPLEX_FORWARDING_ON_NO_REPLY_VOICE_MAILBOX.getCode(), dialApp.getCaller())
                    || UserBusinessUtils.isRegisteredBusiness(CONFLICT_REGISTERED_BUSINESS, dialApp.getCallerRegisteredBusinesses())){
                channel.sendCommand(new PlaybackCommand(2, VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()));
                return R.stop("登记无应答转语音留言，业务注册鉴权失败");
            }

            // The session is closed by try-with-resources; if updateByDeviceID throws, the
            // exception propagates and the success prompt is not sent.
            try (SqlSession sqlSession = C3P0DataSourceFactory.openSession(true)) {
                String deviceId = dialApp.getCaller().getDeviceId();
                UmSipUserForwardingService umSipUserForwardingService = new UmSipUserForwardingService();
                // The device ID set here is the key the mapper method updates by.
                umSipUserForwardingService.setDeviceId(deviceId);
                umSipUserForwardingService.setForwardingOnNoReplyVoiceMailboxService(AgiChannelParamValueEnum.ENABLE.getCode());// 开启语音信箱
                // The number-forwarding flag and target are not set on this entity.
                umSipUserForwardingService.setForwardingOnNoReplyVoiceMailboxWaitTime(5); // 五秒无应答

                // The update runs before the prompt, so the success prompt plays only after the
                // mapper call has returned normally.
                UmSipUserForwardingServiceMapper mapper = sqlSession.getMapper(UmSipUserForwardingServiceMapper.class);
                // 更新前转
                mapper.updateByDeviceID(umSipUserForwardingService);

                // 播放注册成功的语音
                channel.sendCommand(new PlaybackCommand(2, VoiceFileEnum.G_REGISTER_SUCCESS.getCode()));
                return R.success("登记无应答转语音留言，业务注册成功");
            }
        }
        // Any other business key goes to the next handler in the chain, and that handler's result
        // is returned.
        return getNext().handle(dialApp, request, channel);
    }

}
