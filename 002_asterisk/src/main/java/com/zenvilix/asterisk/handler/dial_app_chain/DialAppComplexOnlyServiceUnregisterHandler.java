/*
 * Handles the dial code that removes one "one number" binding: the digits before the final "#" in
 * the callee variable name the binding, and a local number is first mapped to its account code.
 * The row for the caller's device and that key is deleted, then countWithoutSelf is read and the
 * caller's one-number business is cleared only when it returns zero. A format error plays a
 * failure prompt and returns an error; other business keys go to the next handler.
 */
package com.zenvilix.asterisk.handler.dial_app_chain;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.entity.DialApp;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.enums.AgiChannelParamKeyEnum;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;
import com.zenvilix.asterisk.mappers.SipUserMapper;
import com.zenvilix.asterisk.mappers.UmLocalNumberMapper;
import com.zenvilix.asterisk.mappers.UmSipUserOnlyServiceMapper;
import com.zenvilix.asterisk.tools.DBTools;
import com.zenvilix.asterisk.tools.UserBusinessUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * 撤销一号通
 */
public class DialAppComplexOnlyServiceUnregisterHandler extends DialAppHandler {

    private final Logger LOGGER = LoggerFactory.getLogger(this.getClass());
    /**
     * Same shape as the register pattern: word characters directly before a final "#", so
     * "*12345#" gives "12345".
     */
    private final Pattern UNBIND_PATTERN = Pattern.compile("\\\\*(?<unbind>\\w+)#$");

    @SuppressWarnings({"ConstantConditions", "DuplicatedCode"})
    @Override
    public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {
        if (SipUserBusinessEnum.COMPLEX_ONLY_SERVICE_UNREGISTER.getCode().equals(dialApp.getRouteResult().getBusinessKey())) {
            String bindStr = channel.getVariable(AgiChannelParamKeyEnum.USCALE_CALLEE.getCode());
            Matcher matcher = UNBIND_PATTERN.matcher(bindStr);
            // 检查撤销的号码是否符合预期格式
            if (!matcher.find()) {
                LOGGER.error("撤销一号通，号码格式错误：bindStr=[{}]", bindStr);
                // This path plays G_OPERATOR_FAIL, while the register handler plays
                // G_BUSINESS_OPERATOR_FAIL for the same format error.
                channel.sendCommand(new PlaybackCommand(2, VoiceFileEnum.G_OPERATOR_FAIL.getCode()));
                return R.error("撤销一号通，号码格式错误");
            }
            String unbind = matcher.group("unbind");
            // Internal bindings are stored under their account code, so a dialed local number is
            // replaced by that code; an unknown number is used as dialed, which is how outer
            // bindings are stored.
            UmLocalNumberMapper.UmLocalNumber umLocalNumber = DBTools.getLocalNumberByNumber(unbind);
            if (ObjectUtils.isNotEmpty(umLocalNumber)) {
                unbind = umLocalNumber.getAccountCode();
            }
            String deviceId = dialApp.getCaller().getDeviceId();
            try (SqlSession session = C3P0DataSourceFactory.openSession(true)) {
                UmSipUserOnlyServiceMapper mapper = session.getMapper(UmSipUserOnlyServiceMapper.class);
                // The result of delete is not checked, so the success prompt below follows even
                // when no row matched.
                mapper.delete(deviceId, unbind);
                Integer count = mapper.countWithoutSelf(deviceId);
                // A result of 2, for example, leaves the business flag and the caller record
                // unchanged; only 0 clears the flag and persists the caller.
                if (count == 0) {
                    // 更新用户的一号通业务数据
                    UserBusinessUtils.delComplexBusiness(SipUserBusinessEnum.COMPLEX_ONLY_SERVICE.getCode(), dialApp.getCaller());
                    SipUserMapper userMapper = session.getMapper(SipUserMapper.class);
                    userMapper.updateComplexBusiness(dialApp.getCaller());
                }
                channel.sendCommand(new PlaybackCommand(2, VoiceFileEnum.G_UNREGISTER_SUCCESS.getCode()));
            }
            return R.success();
        } else {
            return this.getNext().handle(dialApp, request, channel);
        }
    }
}
