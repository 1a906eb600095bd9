/*
 * Enables forwarding on busy to voice mailbox when the route's business key matches the
 * busy-to-voicemail register code, and otherwise passes the call down the chain. It needs the
 * complex forwarding-on-busy-voice-mailbox business open and none of the listed conflicting
 * businesses registered. It then sets the voicemail flag to ENABLE in the forwarding-service
 * record for the caller's device id and plays the register-success prompt. Unlike the
 * forward-on-busy register handler, it reads and stores no target number.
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
 * 登记遇忙转语音留言
 */
public class DialAppCallForwardBusyToVoiceMailRegisterHandler extends DialAppHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(DialAppCallForwardBusyToVoiceMailRegisterHandler.class);
    /**
     * Registered businesses that make this registration fail. The list matches the one used for
     * forward on busy, so the conflict check gives the same answer for both services.
     */
    private final String[] CONFLICT_REGISTERED_BUSINESS = new String[]{
            // 暂离用户
            SipUserBusinessEnum.SIMPLE_ABSENT_USER.getCode(),
            // 免打扰服务
            SipUserBusinessEnum.SIMPLE_DO_NOT_DISTURB.getCode(),
            // 守时闹钟
            SipUserBusinessEnum.SIMPLE_CLOCK.getCode(),
            // 分机秘书
            SipUserBusinessEnum.COMPLEX_SECRETARY_DESK.getCode(),
            // 小交换机选路
            SipUserBusinessEnum.SMALL_CROSSING_LINE_SELECTION.getCode()
    };

    @Override
    public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {
        if (SipUserBusinessEnum.FORWARD_REFISTER_CTVMB_SERVICE.getCode().equals(dialApp.getRouteResult().getBusinessKey())) {
            LOGGER.debug("登记遇忙转语音留言, dialApp=[{}]", dialApp.getRouteResult().getCaller());
            String[] conflictRegisteredBusinesses = CONFLICT_REGISTERED_BUSINESS;
            // 未登记冲突业务并且开启了该业务
            if (UserBusinessUtils.isOpenComplexBusiness(SipUserBusinessEnum.COMPLEX_FORWARDING_ON_BUSY_VOICE_MAILBOX.getCode(), dialApp.getCaller())
                    && !UserBusinessUtils.isRegisteredBusiness(conflictRegisteredBusinesses, dialApp.getCallerRegisteredBusinesses())) {
                // Try-with-resources closes the session whether the update and the prompt succeed
                // or throw.
                try (SqlSession session = C3P0DataSourceFactory.openSession(true)) {
                    String deviceId = dialApp.getCaller().getDeviceId();
                    UmSipUserForwardingService umSipUserForwardingService = new UmSipUserForwardingService();
                    umSipUserForwardingService.setDeviceId(deviceId);
                    umSipUserForwardingService.setForwardingOnBusyVoiceMailboxService(AgiChannelParamValueEnum.ENABLE.getCode());
                    UmSipUserForwardingServiceMapper umSipUserForwardingServiceMapper = session.getMapper(UmSipUserForwardingServiceMapper.class);
                    // 账号的遇忙转语音留言业务置为打开状态
                    umSipUserForwardingServiceMapper.updateByDeviceID(umSipUserForwardingService);
                    // 播放登记成功，登记遇忙转语音留言业务完成
                    String[] files = {VoiceFileEnum.G_REGISTER_SUCCESS.getCode()};
                    channel.sendCommand(new PlaybackCommand(2, files));
                    return R.success("登记遇忙转语音留言，业务注册成功");
                }
            } else {
                // 播放业务操作失败
                String[] files = {VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()};
                channel.sendCommand(new PlaybackCommand(2, files));
                return R.stop("登记遇忙转语音留言，业务注册鉴权失败");
            }
        }
        return getNext().handle(dialApp, request, channel);
    }
}
