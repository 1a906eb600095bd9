/*
 * Cancels offline forwarding to the voice mailbox for the caller when the routed business key is
 * that deregister code; any other key is passed down the chain. Cancelling only requires the
 * offline voice mailbox complex business to be opened; unlike registration, conflicting registered
 * businesses are not checked. The caller's forwarding record, found by device id, gets the disable
 * flag, and the unregister-success prompt plays.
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

public class DialAppCallForwardOnOffToVoiceMailboxUnRegisterLineHandler extends DialAppHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(DialAppCallForwardOnOffToVoiceMailboxUnRegisterLineHandler.class);

    @Override
    public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {
        if (SipUserBusinessEnum.FORWARD_DEREFISTER_CALL_FORWARD_TO_VOICE_MAIL_BOX_ON_OFFLINE.getCode().equals(dialApp.getRouteResult().getBusinessKey())) {
            // 撤销离线前转 转语音信箱
            LOGGER.debug("撤销离线转语音邮箱, dialApp=[{}]", dialApp.getRouteResult().getCaller());

            // The guard returns early with a failure prompt and a stop result, so the code after
            // it runs only for callers who have the business opened.
            if (!UserBusinessUtils.isOpenComplexBusiness(SipUserBusinessEnum.COMPLEX_FORWARDING_OFFLINE_VOICE_MAILBOX.getCode(), dialApp.getCaller())) {
                // 没有开通 撤销离线通路 业务, 业务异常
                String[] files = {VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()};
                channel.sendCommand(new PlaybackCommand(2, files));
                return R.stop("撤销离线转语音邮箱，业务注册鉴权失败");
            }

            // 开通了 撤销离线通路 业务, 更新撤销前转
            try (SqlSession session = C3P0DataSourceFactory.openSession(true)) {
                String deviceId = dialApp.getCaller().getDeviceId();
                UmSipUserForwardingService umSipUserForwardingService = new UmSipUserForwardingService();
                umSipUserForwardingService.setDeviceId(deviceId);
                // Writing DISABLE undoes the ENABLE value that the matching register handler sets
                // for the same device.
                umSipUserForwardingService.setForwardingOfflineVoiceMailboxService(AgiChannelParamValueEnum.DISABLE.getCode());

                UmSipUserForwardingServiceMapper umSipUserForwardingServiceMapper = session.getMapper(UmSipUserForwardingServiceMapper.class);
                umSipUserForwardingServiceMapper.updateByDeviceID(umSipUserForwardingService);

                String[] files = {VoiceFileEnum.G_UNREGISTER_SUCCESS.getCode()};
                // The unregister prompt plays even when the flag was already disabled, because the
                // update result is not inspected.
                channel.sendCommand(new PlaybackCommand(2, files));
                return R.success("撤销离线转语音邮箱，业务注册成功");
            }
        } else {
            return getNext().handle(dialApp, request, channel);
        }
    }

}
