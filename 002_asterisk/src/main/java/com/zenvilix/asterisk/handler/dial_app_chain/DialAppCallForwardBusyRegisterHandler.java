/*
 * Registers call forwarding on busy when the route's business key is the forward-on-busy register
 * code, and otherwise hands the call to the next handler. The forward number is read from the
 * USCALE_CALLEE channel variable and rejected when it equals the caller's own number. It is then
 * stored with the service enabled through the forwarding-service mapper, keyed by the caller's
 * device id. Registration also needs the complex forwarding-on-busy-number business open and none
 * of the conflicting businesses registered. Every rejection plays the operation-failed prompt and
 * returns a stop result.
 */
package com.zenvilix.asterisk.handler.dial_app_chain;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.entity.DialApp;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.entity.UmSipUserForwardingService;
import com.zenvilix.asterisk.enums.AgiChannelParamKeyEnum;
import com.zenvilix.asterisk.enums.AgiChannelParamValueEnum;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;
import com.zenvilix.asterisk.mappers.UmSipUserForwardingServiceMapper;
import com.zenvilix.asterisk.tools.UserBusinessUtils;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 登记遇忙前转
 */
public class DialAppCallForwardBusyRegisterHandler extends DialAppHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(DialAppCallForwardBusyRegisterHandler.class);
    /**
     * Business codes that block this registration: when UserBusinessUtils.isRegisteredBusiness
     * reports the caller as holding them, the failure branch is taken. The busy-to-voicemail
     * register handler uses the same list.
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
        if (SipUserBusinessEnum.FORWARD_REFISTER_CFB_SERVICE.getCode().equals(dialApp.getRouteResult().getBusinessKey())) {
            LOGGER.debug("登记遇忙前转, dialApp=[{}]", dialApp.getRouteResult().getCaller());
            String exten = channel.getVariable(AgiChannelParamKeyEnum.USCALE_CALLEE.getCode());
            // Every '#' is removed, so a dialled "8002#" becomes "8002" before the self-forward
            // comparison and before it is stored.
            String callee = exten.replace("#", "");
            // 如果前转号码是自己则播放操作失败
            if (StringUtils.equals(dialApp.getCaller().getNumber(), callee)) {
                String[] files = {VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()};
                channel.sendCommand(new PlaybackCommand(2, files));
                return R.stop("登记遇忙前转，前转号码不能是用户号码");
            }
            String[] conflictRegisteredBusinesses = CONFLICT_REGISTERED_BUSINESS;
            // 未登记冲突业务并且开启了该业务
            if (UserBusinessUtils.isOpenComplexBusiness(SipUserBusinessEnum.COMPLEX_FORWARDING_ON_BUSY_NUMBER.getCode(), dialApp.getCaller())
                    && !UserBusinessUtils.isRegisteredBusiness(conflictRegisteredBusinesses, dialApp.getCallerRegisteredBusinesses())) {
                // The session is opened per request. Try-with-resources closes it after the update
                // and the prompt, including when either of them throws.
                try (SqlSession session = C3P0DataSourceFactory.openSession(true)) {
                    String deviceId = dialApp.getCaller().getDeviceId();
                    UmSipUserForwardingService umSipUserForwardingService = new UmSipUserForwardingService();
                    umSipUserForwardingService.setDeviceId(deviceId);
                    umSipUserForwardingService.setForwardingOnBusyNumberService(AgiChannelParamValueEnum.ENABLE.getCode());
                    umSipUserForwardingService.setForwardingOnBusyForwardingNumber(callee);
                    UmSipUserForwardingServiceMapper umSipUserForwardingServiceMapper = session.getMapper(UmSipUserForwardingServiceMapper.class);
                    // 账号的忙前转业务置为打开状态，填写对应的前转号码
                    umSipUserForwardingServiceMapper.updateByDeviceID(umSipUserForwardingService);
                    // 播放登记成功，登记遇忙前转业务完成
                    String[] files = {VoiceFileEnum.G_REGISTER_SUCCESS.getCode()};
                    channel.sendCommand(new PlaybackCommand(2, files));
                    return R.success("登记遇忙前转，业务注册成功");
                }
            } else {
                // 播放业务操作失败
                String[] files = {VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()};
                channel.sendCommand(new PlaybackCommand(2, files));
                return R.stop("登记遇忙前转，业务注册鉴权失败");
            }
        }
        return getNext().handle(dialApp, request, channel);
    }
}
