/*
 * Cancels the caller's own unconditional forwarding to voicemail, as a link in the dial-app
 * handler chain. When the business key matches and the caller has the voicemail-forwarding
 * business opened, it sets the flag to DISABLE on the caller's device row, plays the
 * unregister-success prompt and returns success. Otherwise it plays the failure prompt and stops.
 * No conflict check is made when cancelling, and other keys go to the next handler.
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
 * 转入前撤消直接转语音留言注册业务处理类
 */
public class DialAppCallForwardUnconditionalToVoiceMailUnRegisterHandler extends DialAppHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(DialAppCallForwardUnconditionalToVoiceMailUnRegisterHandler.class);

    @Override
    public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {
        // 如果是转入前撤消直接转语音留言注册业务
        if (SipUserBusinessEnum.FORWARD_DEREFISTER_CTVMU_SERVICE.getCode().equals(dialApp.getRouteResult().getBusinessKey())) {
            LOGGER.debug("撤消直接转语音留言, dialApp=[{}]", dialApp.getRouteResult().getCaller());

            // 开启无条件转接语音信箱号码业务
            if (UserBusinessUtils.isOpenComplexBusiness(SipUserBusinessEnum.COMPLEX_FORWARDING_UNCONDITIONAL_VOICE_MAILBOX.getCode(), dialApp.getCaller())) {
                try (SqlSession session = C3P0DataSourceFactory.openSession(true)) {
                    String deviceId = dialApp.getCaller().getDeviceId();
                    UmSipUserForwardingService umSipUserForwardingService = new UmSipUserForwardingService();
                    umSipUserForwardingService.setDeviceId(deviceId);
                    // DISABLE mirrors the ENABLE set at registration, and this is the only field
                    // besides the device ID set on the fresh object.
                    umSipUserForwardingService.setForwardingUnconditionalVoiceMailboxService(AgiChannelParamValueEnum.DISABLE.getCode());

                    UmSipUserForwardingServiceMapper umSipUserForwardingServiceMapper = session.getMapper(UmSipUserForwardingServiceMapper.class);
                    umSipUserForwardingServiceMapper.updateByDeviceID(umSipUserForwardingService);

                    channel.sendCommand(new PlaybackCommand(2, new String[]{VoiceFileEnum.G_UNREGISTER_SUCCESS.getCode()}));

                    return R.success("撤消直接转语音留言，业务注册成功");
                }
            } else {
                // Reached when the caller has not opened the voicemail-forwarding business;
                // nothing is written.
                channel.sendCommand(new PlaybackCommand(2, new String[]{VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()}));

                return R.stop("撤消直接转语音留言，业务注册鉴权失败");
            }
        }

        // 交给下一个处理
        return getNext().handle(dialApp, request, channel);
    }
}
