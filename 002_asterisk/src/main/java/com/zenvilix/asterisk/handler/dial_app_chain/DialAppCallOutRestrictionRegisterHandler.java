/*
 * Registers an outgoing-call restriction for the caller from a dialed string that carries a
 * one-digit restriction type and a six-digit service password. handle answers the channel once the
 * business key matches, then parses the extension. It checks the password against the value stored
 * for the request's account code, then checks that the type is one of the three allowed constants.
 * On success it writes the restriction type, sets the complex call-out restriction flag on the
 * caller, persists it and plays the register-success prompt. Each failure plays the
 * business-failure prompt and returns R.stop. A non-matching key or extension goes to the next
 * handler.
 */
package com.zenvilix.asterisk.handler.dial_app_chain;

import com.zenvilix.asterisk.base.constant.AstConstants;
import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.entity.DialApp;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.entity.RouteResult;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;
import com.zenvilix.asterisk.mappers.SipUserMapper;
import com.zenvilix.asterisk.tools.UserBusinessUtils;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 注册呼出限制
 */
public class DialAppCallOutRestrictionRegisterHandler extends DialAppHandler {

    private final Logger LOGGER = LoggerFactory.getLogger(this.getClass());

    // 注册会话正则
    private static final String CALL_OUT_RESTRICTION_REGISTER_REGEX = "^(?<callOutRestrictionKey>\\d)(?<password>\\d{6})#$";
    // 限制类型
    private static final List<String> EXTEN_CALL_OUT_RESTRICTION_TYPE = Arrays.asList(AstConstants.CALL_OUT_RESTRICTION_TYPE_ONE,
            AstConstants.CALL_OUT_RESTRICTION_TYPE_TWO, AstConstants.CALL_OUT_RESTRICTION_TYPE_THREE);

    @Override
    public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {
        RouteResult routeResult = dialApp.getRouteResult();
        String businessKey = routeResult.getBusinessKey();
        if (SipUserBusinessEnum.COMPLEX_CALL_OUT_RESTRICTION_REGISTER.getCode().equals(businessKey)) {
            final String caller = request.getAccountCode();
            LOGGER.debug("注册呼出限制, dialApp=[{}]", routeResult.getCaller());

            // 应答
            channel.answer();

            // The whole extension must match. For example, "1123456#" yields callOutRestrictionKey
            // "1" and password "123456". By contrast, "112345#" or a string without the trailing #
            // does not match, and the request passes to the next handler after the channel has
            // already been answered.
            final Pattern CALL_OUT_RESTRICTION_REGISTER_PATTERN = Pattern.compile(CALL_OUT_RESTRICTION_REGISTER_REGEX);
            Matcher matcher = CALL_OUT_RESTRICTION_REGISTER_PATTERN.matcher(dialApp.getRouteResult().getExten());

            boolean matches = matcher.matches();
            if (matches) {
                try {
                    String callOutRestrictionKey = matcher.group("callOutRestrictionKey");
                    String password = matcher.group("password");

                    // 输入不能为空
                    if (StringUtils.isAnyBlank(callOutRestrictionKey, password)) {
                        // 业务失败提示音
                        channel.sendCommand(new PlaybackCommand(2, VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()));
                        return R.stop("注册呼出限制，业务注册鉴权失败");
                    }

                    // 主叫
                    SipUserMapper.UmSipUser callerUser = dialApp.getCaller();

                    // 数据库操作
                    try(SqlSession sqlSession = C3P0DataSourceFactory.openSession(true)) {
                        // The session is closed by try-with-resources on every exit, including the
                        // early returns for a wrong password or type.
                        SipUserMapper userMapper = sqlSession.getMapper(SipUserMapper.class);

                        // 查询服务密码
                        String sipUserPassword = userMapper.getSipUserPasswordByDeviceId(caller);
                        // 输入的密码不一致, 开通失败
                        if(!password.equals(sipUserPassword)){
                            // 业务失败提示音
                            channel.sendCommand(new PlaybackCommand(2, VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()));
                            return R.stop("注册呼出限制，服务密码不正确");
                        }

                        // 输入的限制类型不在范围内
                        if(!EXTEN_CALL_OUT_RESTRICTION_TYPE.contains(callOutRestrictionKey)){
                            // 业务失败提示音
                            channel.sendCommand(new PlaybackCommand(2, VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()));
                            // The type is checked only after the password matches, so a wrong
                            // password fails first even when the type is also out of range.
                            return R.stop("注册呼出限制，限制类型有误");
                        }

                        // 开通呼出限制业务
                        userMapper.updateCallOutRestrictionByDeviceId(caller, callOutRestrictionKey);
                        // 更新下复杂业务bit flag
                        UserBusinessUtils.addComplexBusiness(SipUserBusinessEnum.COMPLEX_CALL_OUT_RESTRICTION.getCode(), callerUser);
                        // The restriction type is written first. Then the complex-business flag is
                        // set on callerUser, and that same object is passed to
                        // updateComplexBusiness, so keep this call after addComplexBusiness.
                        userMapper.updateComplexBusiness(callerUser);
                    }

                    // 业务操作成功
                    channel.sendCommand(new PlaybackCommand(2, VoiceFileEnum.G_REGISTER_SUCCESS.getCode()));
                    return R.success("注册呼出限制，注册成功");
                } catch (IllegalArgumentException e) {
                    // 业务失败提示音
                    channel.sendCommand(new PlaybackCommand(2, VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()));
                    // Any IllegalArgumentException raised in the try, such as from matcher.group
                    // when a group name is not in the pattern, ends in the same failure prompt and
                    // stop result.
                    return R.stop("注册呼出限制，业务注册鉴权失败");
                }
            }
        }

        return getNext().handle(dialApp, request, channel);
    }
}
