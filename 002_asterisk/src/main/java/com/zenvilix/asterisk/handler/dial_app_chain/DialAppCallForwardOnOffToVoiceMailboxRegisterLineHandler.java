/*
 * Registers offline forwarding to the voice mailbox for the caller when the routed business key
 * matches that register code, and hands every other key to the next handler. Unlike forwarding to
 * a number, no digits are read from the channel, so there is no self-number check. Registration
 * needs the offline voice mailbox complex business opened and no conflicting registered business.
 * The caller's forwarding record is then updated by device id and a success prompt plays;
 * otherwise a failure prompt plays and a stop result is returned.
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

public class DialAppCallForwardOnOffToVoiceMailboxRegisterLineHandler extends DialAppHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(DialAppCallForwardOnOffToVoiceMailboxRegisterLineHandler.class);

    // 登记离线转语音邮箱 不可与 小型交叉选线 同时登记
    private final String[] CONFLICT_REGISTERED_BUSINESS = {
            SipUserBusinessEnum.SMALL_CROSSING_LINE_SELECTION.getCode()
    };


    @Override
    public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {
        if (SipUserBusinessEnum.FORWARD_REFISTER_CALL_FORWARD_TO_VOICE_MAIL_BOX_ON_OFFLINE.getCode().equals(dialApp.getRouteResult().getBusinessKey())) {
            // 登记离线 转语音信箱
            LOGGER.debug("登记离线转语音邮箱, dialApp=[{}]", dialApp.getRouteResult().getCaller());

            // A caller without the complex business, or with a business from
            // CONFLICT_REGISTERED_BUSINESS as reported by isRegisteredBusiness, is refused before
            // any session is opened.
            if (UserBusinessUtils.isOpenComplexBusiness(SipUserBusinessEnum.COMPLEX_FORWARDING_OFFLINE_VOICE_MAILBOX.getCode(), dialApp.getCaller())
                    && !UserBusinessUtils.isRegisteredBusiness(CONFLICT_REGISTERED_BUSINESS, dialApp.getCallerRegisteredBusinesses())) {
                // 开通了 登记离线通路 业务
                try (SqlSession session = C3P0DataSourceFactory.openSession(true)) {
                    String deviceId = dialApp.getCaller().getDeviceId();
                    UmSipUserForwardingService umSipUserForwardingService = new UmSipUserForwardingService();
                    umSipUserForwardingService.setDeviceId(deviceId);
                    // Only the voice mailbox flag is set on this record; no forwarding number is
                    // stored for this business.
                    umSipUserForwardingService.setForwardingOfflineVoiceMailboxService(AgiChannelParamValueEnum.ENABLE.getCode());

                    UmSipUserForwardingServiceMapper umSipUserForwardingServiceMapper = session.getMapper(UmSipUserForwardingServiceMapper.class);
                    umSipUserForwardingServiceMapper.updateByDeviceID(umSipUserForwardingService);

                    String[] files = {VoiceFileEnum.G_REGISTER_SUCCESS.getCode()};
                    // The prompt is sent after the update call returns, so an exception thrown by
                    // the mapper leaves the caller without the success prompt.
                    channel.sendCommand(new PlaybackCommand(2, files));
                    return R.success("登记离线转语音邮箱，业务注册成功");
                }
            } else {
                // 没有开通 登记离线通路 业务, 业务异常
                String[] files = {VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()};
                channel.sendCommand(new PlaybackCommand(2, files));
                return R.stop("登记离线转语音邮箱，业务注册鉴权失败");
            }


        } else {
            return getNext().handle(dialApp, request, channel);
        }
    }

}
