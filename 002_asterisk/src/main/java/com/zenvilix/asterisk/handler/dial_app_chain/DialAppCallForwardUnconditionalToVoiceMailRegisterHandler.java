/*
 * Registers the caller's own unconditional forwarding to voicemail, as a link in the dial-app
 * handler chain. Unlike the forward-to-self handlers, it acts on the caller instead of a dialled
 * callee. It also uses the registered businesses already carried on DialApp instead of querying
 * them. When the caller has the voicemail-forwarding business opened and none of the conflicting
 * businesses registered, it enables voicemail forwarding on the caller's device row. Otherwise it
 * plays the failure prompt and stops, and other keys go to the next handler.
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
 * 转入前注册无条件转语音留言业务处理类
 */
public class DialAppCallForwardUnconditionalToVoiceMailRegisterHandler extends DialAppHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(DialAppCallForwardUnconditionalToVoiceMailRegisterHandler.class);

    /**
     * 不能共存的冲突注册业务
     */
    private final String[] CONFLICT_REGISTERED_BUSINESS = {
            SipUserBusinessEnum.SIMPLE_ABSENT_USER.getCode(),
            SipUserBusinessEnum.SIMPLE_DO_NOT_DISTURB.getCode(),
            SipUserBusinessEnum.SIMPLE_CLOCK.getCode(),
            SipUserBusinessEnum.COMPLEX_SECRETARY_DESK.getCode(),
            SipUserBusinessEnum.SMALL_CROSSING_LINE_SELECTION.getCode()
    };

    /**
     * A database session is opened only on the success path; a refusal returns without touching
     * the database.
     */
    @Override
    public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {
        // 如果是转入前注册无条件转语音留言业务
        if (SipUserBusinessEnum.FORWARD_REFISTER_CTVMU_REGISTER.getCode().equals(dialApp.getRouteResult().getBusinessKey())) {
            LOGGER.debug("登记直接转语音留言, dialApp=[{}]", dialApp.getRouteResult().getCaller());

            // 开启无条件转接语音信箱号码业务且不在冲突注册业务列表中
            if (UserBusinessUtils.isOpenComplexBusiness(SipUserBusinessEnum.COMPLEX_FORWARDING_UNCONDITIONAL_VOICE_MAILBOX.getCode(), dialApp.getCaller())
                    && !UserBusinessUtils.isRegisteredBusiness(CONFLICT_REGISTERED_BUSINESS, dialApp.getCallerRegisteredBusinesses())) {
                // The update is keyed by the caller's own device ID, taken from DialApp rather
                // than from a lookup.
                try (SqlSession session = C3P0DataSourceFactory.openSession(true)) {
                    String deviceId = dialApp.getCaller().getDeviceId();
                    // Only the device ID and the voicemail flag are set on this fresh object, and
                    // no forwarding number is given, unlike forward-to-self registration.
                    UmSipUserForwardingService umSipUserForwardingService = new UmSipUserForwardingService();
                    umSipUserForwardingService.setDeviceId(deviceId);
                    umSipUserForwardingService.setForwardingUnconditionalVoiceMailboxService(AgiChannelParamValueEnum.ENABLE.getCode());

                    UmSipUserForwardingServiceMapper umSipUserForwardingServiceMapper = session.getMapper(UmSipUserForwardingServiceMapper.class);
                    umSipUserForwardingServiceMapper.updateByDeviceID(umSipUserForwardingService);

                    // The success prompt follows the update call, so it is heard only when
                    // updateByDeviceID returns normally.
                    channel.sendCommand(new PlaybackCommand(2, new String[]{VoiceFileEnum.G_REGISTER_SUCCESS.getCode()}));

                    return R.success("登记直接转语音留言，业务注册成功");
                }
            } else {
                // Reached when the voicemail business is not opened or any of the five conflicting
                // businesses is registered; both cases sound the same.
                channel.sendCommand(new PlaybackCommand(2, new String[]{VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()}));

                return R.stop("登记直接转语音留言，业务注册鉴权失败");
            }
        }

        // 交给下一个处理
        return getNext().handle(dialApp, request, channel);
    }
}
