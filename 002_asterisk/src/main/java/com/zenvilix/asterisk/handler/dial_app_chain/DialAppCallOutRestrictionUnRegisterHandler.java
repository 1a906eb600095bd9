/*
 * Cancels a previously registered outgoing-call restriction, using the same one-digit type plus
 * six-digit password format as registration. handle first answers the channel and requires that
 * the caller already has the complex call-out restriction flag. It then parses the extension,
 * verifies the service password stored for the account code, and requires the entered type to
 * equal the stored restriction type. Only then does it clear the stored type by writing null,
 * remove the complex flag from the caller, persist it and play the unregister-success prompt.
 * Every failure plays the business-failure prompt and returns R.stop. Other business keys, and
 * extensions that do not match, go to the next handler.
 */
package com.zenvilix.asterisk.handler.dial_app_chain;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.entity.DialApp;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.entity.RouteResult;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;
import com.zenvilix.asterisk.mappers.SipUserMapper;
import com.zenvilix.asterisk.tools.UserBusinessUtils;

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
 * 撤销呼出限制
 */
public class DialAppCallOutRestrictionUnRegisterHandler extends DialAppHandler {
    private final Logger LOGGER = LoggerFactory.getLogger(this.getClass());

    // 撤销会话正则
    private static final String CALL_OUT_RESTRICTION_UNREGISTER_REGEX = "^(?<callOutRestrictionKey>\\d)(?<password>\\d{6})#$";


    @Override
    public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {
        RouteResult routeResult = dialApp.getRouteResult();
        String businessKey = routeResult.getBusinessKey();
        SipUserMapper.UmSipUser caller = dialApp.getCaller();

        if(SipUserBusinessEnum.COMPLEX_CALL_OUT_RESTRICTION_UNREGISTER.getCode().equals(businessKey)) {
            // 应答
            channel.answer();

            // 检测之前没有开通呼出限制业务，无法撤销
            boolean isOpenCallOutRestriction = UserBusinessUtils.isOpenComplexBusiness(SipUserBusinessEnum.COMPLEX_CALL_OUT_RESTRICTION.getCode(), caller);
            // This check uses the caller object from dialApp and runs before the extension is
            // parsed, so a caller without the flag is rejected whatever digits were dialed.
            if(!isOpenCallOutRestriction){
                // 业务失败提示音
                channel.sendCommand(new PlaybackCommand(1, VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()));
                return R.stop("撤销呼出限制，未开通呼出限制");
            }

            // 主叫
            final String callerNum = request.getAccountCode();
            LOGGER.debug("撤销呼出限制, dialApp=[{}]", routeResult.getCaller());


            final Pattern CALL_OUT_RESTRICTION_REGISTER_PATTERN = Pattern.compile(CALL_OUT_RESTRICTION_UNREGISTER_REGEX);
            // For example, "2654321#" gives type "2" and password "654321". Here the type is not
            // checked against a fixed list, only against the type that is stored.
            Matcher matcher = CALL_OUT_RESTRICTION_REGISTER_PATTERN.matcher(dialApp.getRouteResult().getExten());

            boolean matches = matcher.matches();
            if (matches) {
                try {
                    String callOutRestrictionKey = matcher.group("callOutRestrictionKey");
                    String password = matcher.group("password");

                    // 输入不能为空
                    if (StringUtils.isAnyBlank(callOutRestrictionKey, password)) {
                        // 业务失败提示音
                        channel.sendCommand(new PlaybackCommand(1, VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()));
                        return R.stop("撤销呼出限制，业务注册鉴权失败");
                    }


                    // 数据库操作
                    try(SqlSession sqlSession = C3P0DataSourceFactory.openSession(true)) {
                        SipUserMapper userMapper = sqlSession.getMapper(SipUserMapper.class);
                        // 查询服务密码
                        String sipUserPassword = userMapper.getSipUserPasswordByDeviceId(callerNum);
                        // 输入的密码不一致, 撤销失败
                        if(!password.equals(sipUserPassword)){
                            // 业务失败提示音
                            channel.sendCommand(new PlaybackCommand(1, VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()));
                            return R.stop("撤销呼出限制，服务密码不正确");
                        }

                        // 撤销时呼出限制的类型和开通时的不一致
                        String callOutRestrictionType = userMapper.getCallOutRestrictionTypeBydeviceId(callerNum);
                        // Cancelling with a different type than was registered fails. For example,
                        // stored "1" with entered "2" plays the failure prompt and leaves the
                        // restriction in place.
                        if(!callOutRestrictionType.equals(callOutRestrictionKey)){
                            // 业务失败提示音
                            channel.sendCommand(new PlaybackCommand(1, VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()));
                            return R.stop("撤销呼出限制，取消的限制类型与开通的不匹配");
                        }

                        // 解除呼出限制
                        userMapper.updateCallOutRestrictionByDeviceId(callerNum, null);
                        // 解除且更新复杂业务标识
                        UserBusinessUtils.delComplexBusiness(SipUserBusinessEnum.COMPLEX_CALL_OUT_RESTRICTION.getCode(), caller);
                        // The stored type is cleared first. Then the flag is removed from caller
                        // and that same object is written, the register handler's steps in
                        // reverse.
                        userMapper.updateComplexBusiness(caller);
                    }

                    // 业务操作成功
                    channel.sendCommand(new PlaybackCommand(1, VoiceFileEnum.G_UNREGISTER_SUCCESS.getCode()));
                    return R.success("撤销呼出限制，业务撤销成功");
                } catch (IllegalArgumentException e) {
                    // 业务失败提示音
                    channel.sendCommand(new PlaybackCommand(1, VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()));
                    // Catches any IllegalArgumentException from the try, such as an unknown group
                    // name in matcher.group, and gives the same failure result.
                    return R.stop("撤销呼出限制，业务注册鉴权失败");
                }
            }
        }

        return getNext().handle(dialApp, request, channel);
    }
}
