/*
 * Handles the dial code that registers a "one number" binding: the digits just before the final
 * "#" in the callee variable become the number bound to the caller's device. The input is checked
 * first: its format, that it is not the caller's own number, and that it is not a local number
 * owned by the caller's own account. A row is then built, the per-device limit is checked, and the
 * row is saved and the caller's complex-business record updated in one session. Each refusal plays
 * a failure prompt and returns at once; any other business key passes to the next handler.
 */
package com.zenvilix.asterisk.handler.dial_app_chain;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.entity.DialApp;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.enums.AgiChannelParamKeyEnum;
import com.zenvilix.asterisk.enums.SipUserOnlyServiceEnum;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;
import com.zenvilix.asterisk.mappers.SipUserMapper;
import com.zenvilix.asterisk.mappers.UmLocalNumberMapper;
import com.zenvilix.asterisk.mappers.UmSipUserOnlyServiceMapper;
import com.zenvilix.asterisk.tools.DBTools;
import com.zenvilix.asterisk.tools.UserBusinessUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * 注册一号通
 */
public class DialAppComplexOnlyServiceRegisterHandler extends DialAppHandler {

    private final Logger LOGGER = LoggerFactory.getLogger(this.getClass());
    /**
     * Matches a run of word characters directly before a "#" that ends the string; any backslashes
     * just before the run are consumed but not captured. With find(), "*12345#" gives bind
     * "12345", while "12345" with no "#" fails.
     */
    private final Pattern BIND_PATTERN = Pattern.compile("\\\\*(?<bind>\\w+)#$");

    @SuppressWarnings({"ConstantConditions", "DuplicatedCode"})
    @Override
    public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {
        // Only this business key is handled here; the key comes from the route result already
        // attached to dialApp.
        if (SipUserBusinessEnum.COMPLEX_ONLY_SERVICE_REGISTER.getCode().equals(dialApp.getRouteResult().getBusinessKey())) {
            String bindStr = channel.getVariable(AgiChannelParamKeyEnum.USCALE_CALLEE.getCode());
            Matcher matcher = BIND_PATTERN.matcher(bindStr);
            // 检查绑定的号码是否符合预期格式
            if (!matcher.find()) {
                LOGGER.error("注册一号通，号码格式错误：bindStr=[{}]", bindStr);
                channel.sendCommand(new PlaybackCommand(2, VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()));
                return R.error("注册一号通，号码格式错误");
            }
            String bind = matcher.group("bind");
            // Compares the dialed digits with the caller's own number; for example, caller 8001
            // dialing "*8001#" is refused with a stop result rather than an error result.
            if (StringUtils.isNotBlank(bind) && StringUtils.equals(dialApp.getCaller().getNumber(), bind)) {
                // 不允许绑定主号码
                channel.sendCommand(new PlaybackCommand(2, VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()));
                return R.stop("注册一号通，不允许绑定本机号码");
            }
            // Looks the digits up as a local number; a non-empty result marks the target as
            // internal, and it is later stored by its account code instead of the dialed digits.
            UmLocalNumberMapper.UmLocalNumber umLocalNumber = DBTools.getLocalNumberByNumber(bind);
            if (ObjectUtils.isNotEmpty(umLocalNumber)) {
                // Catches a second local number that belongs to the caller's own account, which
                // the plain number comparison above cannot see.
                if (StringUtils.equals(dialApp.getCaller().getDeviceId(), umLocalNumber.getAccountCode())) {
                    // 不允许绑定主号码
                    channel.sendCommand(new PlaybackCommand(2, VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()));
                    return R.stop("注册一号通，不允许绑定本机号码");
                }
            }
            // New rows always get the highest terminal priority and the default validity period;
            // only the device, the attribute and the terminal number depend on the input.
            UmSipUserOnlyServiceMapper.UmOnlyService onlyService = new UmSipUserOnlyServiceMapper.UmOnlyService();
            onlyService.setTerminalPriority(SipUserOnlyServiceEnum.TERMINAL_PRIORITY_HIGHEST.getCode());
            onlyService.setValidityPeriod(SipUserOnlyServiceEnum.VALIDITY_PERIOD_DEFAULT.getCode());
            String deviceId = dialApp.getCaller().getDeviceId();
            onlyService.setDeviceId(deviceId);
            // Outer targets keep the dialed digits and internal ones keep the account code; the
            // unregister handler converts local numbers to account codes the same way, so its
            // delete uses the matching key.
            if (ObjectUtils.isEmpty(umLocalNumber)) {
                // 该号码为外部号码
                onlyService.setBoundTerminalAttributes(SipUserOnlyServiceEnum.BOUND_TERMINAL_ATTRIBUTES_OUTER.getCode());
                onlyService.setTerminalNumber(bind);
            } else {
                // 该号码为内部号码
                onlyService.setBoundTerminalAttributes(SipUserOnlyServiceEnum.BOUND_TERMINAL_ATTRIBUTES_INTRA.getCode());
                onlyService.setTerminalNumber(umLocalNumber.getAccountCode());
            }
            try (SqlSession session = C3P0DataSourceFactory.openSession(true)) {
                UmSipUserOnlyServiceMapper mapper = session.getMapper(UmSipUserOnlyServiceMapper.class);
                Integer count = mapper.count(deviceId);
                int maxRecord = 8;
                // The count is read before saving and does not consider whether this number is
                // already bound; a count of 7 lets the save run, while 8 or more refuses it with
                // an error.
                if (count >= maxRecord) {
                    LOGGER.warn("注册一号通，用户的一号通配置已达上限：accountCode=[{}],count=[{}]", deviceId, count);
                    channel.sendCommand(new PlaybackCommand(2, VoiceFileEnum.G_OPERATOR_FAIL.getCode()));
                    return R.error("注册一号通，用户的一号通配置已达上限");
                }
                mapper.saveOrUpdateOnlyService(onlyService);
                // 更新用户的一号通业务数据
                UserBusinessUtils.addComplexBusiness(SipUserBusinessEnum.COMPLEX_ONLY_SERVICE.getCode(), dialApp.getCaller());
                SipUserMapper userMapper = session.getMapper(SipUserMapper.class);
                userMapper.updateComplexBusiness(dialApp.getCaller());
                channel.sendCommand(new PlaybackCommand(2, VoiceFileEnum.G_REGISTER_SUCCESS.getCode()));
            }
            return R.success();
        } else {
            // Any other key is delegated, so getNext() must be set; DialAppFinalHandler never
            // delegates and can close the chain.
            return this.getNext().handle(dialApp, request, channel);
        }
    }
}
