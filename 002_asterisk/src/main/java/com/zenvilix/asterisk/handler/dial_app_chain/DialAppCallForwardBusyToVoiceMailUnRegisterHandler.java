/*
 * Disables forwarding on busy to voice mailbox when the route's business key is the
 * busy-to-voicemail deregister code, and passes other keys to the next handler. The only check is
 * that the caller has the complex forwarding-on-busy-voice-mailbox business open. No
 * conflicting-business list is consulted, so deregistration goes ahead whatever else is
 * registered. On success it writes DISABLE into the voicemail flag of the caller's
 * forwarding-service record by device id and plays the unregister-success prompt.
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
 * 撤消遇忙转语音留言
 */
public class DialAppCallForwardBusyToVoiceMailUnRegisterHandler extends DialAppHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(DialAppCallForwardBusyToVoiceMailUnRegisterHandler.class);

    @Override
    public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {
        if (SipUserBusinessEnum.FORWARD_DEREFISTER_CTVMB_SERVICE.getCode().equals(dialApp.getRouteResult().getBusinessKey())) {
            LOGGER.debug("撤消遇忙转语音留言, dialApp=[{}]", dialApp.getRouteResult().getCaller());
            // 开启了该业务
            if (UserBusinessUtils.isOpenComplexBusiness(SipUserBusinessEnum.COMPLEX_FORWARDING_ON_BUSY_VOICE_MAILBOX.getCode(), dialApp.getCaller())) {
                try (SqlSession session = C3P0DataSourceFactory.openSession(true)) {
                    String deviceId = dialApp.getCaller().getDeviceId();
                    UmSipUserForwardingService umSipUserForwardingService = new UmSipUserForwardingService();
                    umSipUserForwardingService.setDeviceId(deviceId);
                    // DISABLE is the counterpart of the ENABLE value written by the register
                    // handler, so the two handlers set the same field to opposite values.
                    umSipUserForwardingService.setForwardingOnBusyVoiceMailboxService(AgiChannelParamValueEnum.DISABLE.getCode());
                    UmSipUserForwardingServiceMapper umSipUserForwardingServiceMapper = session.getMapper(UmSipUserForwardingServiceMapper.class);
                    // 账号的遇忙转语音留言业务置为关闭状态
                    umSipUserForwardingServiceMapper.updateByDeviceID(umSipUserForwardingService);
                    // 播放撤消成功，撤消遇忙转语音留言业务完成
                    String[] files = {VoiceFileEnum.G_UNREGISTER_SUCCESS.getCode()};
                    channel.sendCommand(new PlaybackCommand(2, files));
                    return R.success("撤消遇忙转语音留言，业务注册成功");
                }
            } else {
                // 播放业务操作失败
                String[] files = {VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()};
                channel.sendCommand(new PlaybackCommand(2, files));
                return R.stop("撤消遇忙转语音留言，业务注册鉴权失败");
            }
        }
        return getNext().handle(dialApp, request, channel);
    }
}
