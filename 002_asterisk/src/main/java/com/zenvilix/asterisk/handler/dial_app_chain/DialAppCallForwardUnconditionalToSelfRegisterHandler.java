/*
 * Lets a caller register an unconditional forward of a chosen callee's calls to the caller's own
 * number, as one link in the dial-app handler chain. When the route result's business key matches,
 * handle takes the dialled callee from a channel variable and loads that user. It then checks that
 * the caller's device is among the callee's trusted devices. It also checks that the callee has
 * the unconditional-forwarding-number business opened and none of the conflicting businesses
 * registered. Only when all of these pass does it write the callee's forwarding row with the
 * caller's number as target; any other business key is passed to the next handler.
 */
package com.zenvilix.asterisk.handler.dial_app_chain;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.entity.DialApp;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.entity.UmSipUserForwardingService;
import com.zenvilix.asterisk.entity.UmSipUserTrust;
import com.zenvilix.asterisk.enums.AgiChannelParamKeyEnum;
import com.zenvilix.asterisk.enums.AgiChannelParamValueEnum;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;
import com.zenvilix.asterisk.mappers.SipUserMapper;
import com.zenvilix.asterisk.mappers.UmSipUserForwardingServiceMapper;
import com.zenvilix.asterisk.mappers.UmSipUserTrustMapper;
import com.zenvilix.asterisk.mappers.UmUserBusinessRegisterStateMapper;
import com.zenvilix.asterisk.tools.UserBusinessUtils;

import java.util.List;

import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 转入前转到本机无条件转接业务注册处理类
 */
public class DialAppCallForwardUnconditionalToSelfRegisterHandler extends DialAppHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(DialAppCallForwardUnconditionalToSelfRegisterHandler.class);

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
     * Once the business key matches, the chain ends here: R.success comes back only after the
     * forwarding row is updated, and every refusal plays the failure prompt and returns R.stop.
     */
    @Override
    public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {
        // 如果是转入前转到本机无条件注册号码业务
        if (SipUserBusinessEnum.FORWARD_REFISTER_CFU_TO_LOCAL_NUMBER.getCode().equals(dialApp.getRouteResult().getBusinessKey())) {
            LOGGER.debug("登记无条件前转到本机, dialApp=[{}]", dialApp.getRouteResult().getCaller());

            // 主叫用户
            SipUserMapper.UmSipUser callerSip = dialApp.getCaller();
            // 被叫号码
            String exten = channel.getVariable(AgiChannelParamKeyEnum.USCALE_CALLEE.getCode());
            // 去掉被叫号码中的"#"
            String callee = exten.replace("#","");

            // One session serves every mapper below, and try-with-resources closes it on each
            // return, including the early refusals.
            try (SqlSession session = C3P0DataSourceFactory.openSession(true)) {
                // 被叫
                SipUserMapper sipUserMapper = session.getMapper(SipUserMapper.class);
                // The lookup uses the callee with every '#' removed, so a dialled "8001#" is
                // looked up as "8001".
                SipUserMapper.UmSipUser calleeSip = sipUserMapper.getOne(callee);
                // An unknown callee gets the same failure prompt and message as a trust or
                // business refusal, so the caller cannot tell these cases apart.
                if (calleeSip == null) {
                    channel.sendCommand(new PlaybackCommand(2, new String[]{VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()}));

                    return R.stop("登记无条件前转到本机，业务注册鉴权失败");
                }

                // 被叫信任号码
                UmSipUserTrustMapper umSipUserTrustMapper = session.getMapper(UmSipUserTrustMapper.class);
                // Trust entries are fetched by the callee's device ID, and notInTrust matches them
                // against the caller's device ID, not against phone numbers.
                List<UmSipUserTrust> umSipUserTrusts = umSipUserTrustMapper.listTrustByDeviceId(calleeSip.getDeviceId());
                // 被叫信任号码不包含主叫时
                if (notInTrust(callerSip, umSipUserTrusts)) {
                    channel.sendCommand(new PlaybackCommand(2, new String[]{VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()}));

                    return R.stop("登记无条件前转到本机，业务注册鉴权失败");
                }

                // 注册业务
                UmUserBusinessRegisterStateMapper registerStateMapper = session.getMapper(UmUserBusinessRegisterStateMapper.class);
                // 获取被叫已经注册的业务
                List<String> registeredBusinesses = registerStateMapper.queryRegisteredBusinesses(calleeSip.getDeviceId());

                // 开启无条件转接号码业务且未注册冲突业务，则注册无条件前转到本机业务
                if (UserBusinessUtils.isOpenComplexBusiness(SipUserBusinessEnum.COMPLEX_FORWARDING_UNCONDITIONAL_NUMBER.getCode(), calleeSip)
                        && !UserBusinessUtils.isRegisteredBusiness(CONFLICT_REGISTERED_BUSINESS, registeredBusinesses)) {
                    // The row is keyed by the callee's device, while the stored target is the
                    // caller's number; the un-register handlers later match on that same number.
                    String deviceId = calleeSip.getDeviceId();
                    // A fresh object is built rather than loading the existing row, and only the
                    // device ID, the enable flag and the target number are set on it before
                    // updateByDeviceID.
                    UmSipUserForwardingService umSipUserForwardingService = new UmSipUserForwardingService();
                    umSipUserForwardingService.setDeviceId(deviceId);
                    umSipUserForwardingService.setForwardingUnconditionalNumberService(AgiChannelParamValueEnum.ENABLE.getCode());
                    umSipUserForwardingService.setForwardingUnconditionalForwardingNumber(callerSip.getNumber());

                    UmSipUserForwardingServiceMapper umSipUserForwardingServiceMapper = session.getMapper(UmSipUserForwardingServiceMapper.class);
                    umSipUserForwardingServiceMapper.updateByDeviceID(umSipUserForwardingService);

                    // The success prompt plays only after the update call returns, so an exception
                    // from the update leaves the caller without it.
                    channel.sendCommand(new PlaybackCommand(2, new String[]{VoiceFileEnum.G_REGISTER_SUCCESS.getCode()}));

                    return R.success("登记无条件前转到本机，业务注册成功");
                } else {
                    // Reached when the callee has not opened the business or has any conflicting
                    // business registered; the caller hears one prompt for either case.
                    channel.sendCommand(new PlaybackCommand(2, new String[]{VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()}));

                    return R.stop("登记无条件前转到本机，业务注册鉴权失败");
                }
            }

        }
        // 交给下一个处理
        return getNext().handle(dialApp, request, channel);
    }

    /**
     * 是否在信任号码中
     *
     * @param callerSip         主叫
     * @param umSipUserTrusts   信任号码
     * @return 不在(true)，在(false)
     */
    private boolean notInTrust(SipUserMapper.UmSipUser callerSip, List<UmSipUserTrust> umSipUserTrusts) {
        // Scans the trust list in order and returns false at the first entry whose trust device ID
        // equals the caller's device ID. An empty list returns true, so a callee with no trust
        // entries refuses every caller.
        String callerDeviceId = callerSip.getDeviceId();
        for (UmSipUserTrust trust : umSipUserTrusts) {
            if (callerDeviceId.equals(trust.getTrustDeviceId())) {
                return false;
            }
        }

        return true;
    }
}
