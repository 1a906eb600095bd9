/*
 * Registers a wake-up alarm for the calling SIP user from a dialled code that holds the hour and
 * minute. It acts only when the route's business key is the clock-register key. It first checks
 * the alarm against the listed simple, complex and registered businesses, then validates the
 * extension against the time pattern. Next it answers, adds the complex clock business and the
 * time to the caller, saves them with updateClock and plays a success prompt. A conflict, a bad
 * time or any exception while saving stops the chain; any other business key passes the call to
 * the next handler.
 */
package com.zenvilix.asterisk.handler.dial_app_chain;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.entity.DialApp;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;
import com.zenvilix.asterisk.mappers.SipUserMapper;
import com.zenvilix.asterisk.tools.RightUtils;
import com.zenvilix.asterisk.tools.UserBusinessUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * 注册闹钟，格式：H M H M #
 * H表示小时，为0-23 的数字
 * M表示分钟，为00-59 的数字
 * #结束标识，可省略
 *
 */
public class DialAppAlarmClockRegisterHandler extends DialAppHandler {

    /**
     * logger
     */
    private final Logger LOGGER = LoggerFactory.getLogger(getClass());
    /**
     * 冲突业务
     */
    private final String[] CONFLICT_SIMPLE_BUSINESS = {
            SipUserBusinessEnum.SIMPLE_ABSENT_USER.getCode(),
    };
    /**
     * 冲突复杂业务
     */
    private final String[] CONFLICT_COMPLEX_BUSINESS = {
            SipUserBusinessEnum.COMPLEX_HOT_LINE_IMMEDIATELY.getCode(),
            SipUserBusinessEnum.COMPLEX_FORWARDING_UNCONDITIONAL_NUMBER.getCode(),
            SipUserBusinessEnum.COMPLEX_FORWARDING_ON_NO_REPLY_NUMBER.getCode(),
            SipUserBusinessEnum.COMPLEX_FORWARDING_ON_BUSY_NUMBER.getCode(),
            SipUserBusinessEnum.COMPLEX_CALL_FORWARDING_CONDITIONAL.getCode(),
            SipUserBusinessEnum.COMPLEX_FORWARDING_UNCONDITIONAL_VOICE_MAILBOX.getCode(),
            SipUserBusinessEnum.COMPLEX_FORWARDING_ON_NO_REPLY_VOICE_MAILBOX.getCode(),
            SipUserBusinessEnum.COMPLEX_FORWARDING_ON_BUSY_VOICE_MAILBOX.getCode(),
            SipUserBusinessEnum.COMPLEX_SECRETARY_DESK.getCode()
    };
    /**
     * 冲突已注册业务
     */
    private final String[] CONFLICT_REGISTERED_BUSINESS = {};

    /**
     * 呼叫闹钟的确认: 小时和分钟
     */
    private static final String CALL_ALARM_CLOCK_REGISTER_REGEX
            = "^(?<hour>[01]?[\\d]|2[0-3])(?<minute>[0-5]\\d)#?$";

    /**
     * 注册闹钟
     *
     * @param dialApp    dialApp
     * @param request    请求
     * @param agiChannel 通道
     * @return 执行结果
     */
    @Override
    public R handle(DialApp dialApp, AgiRequest request, AgiChannel agiChannel) throws AgiException {
        // Only calls routed with the clock-register business key are handled here; all others fall
        // through to the next handler at the end of the method.
        if (SipUserBusinessEnum.SIMPLE_CLOCK_REGISTER.getCode().equals(dialApp.getRouteResult().getBusinessKey())) {
            LOGGER.debug("注册闹钟, dialApp=[{}]", dialApp.getRouteResult().getCaller());
            // 公共方法-业务之间的冲突
            boolean res = RightUtils.businessConflict(dialApp, agiChannel,
                    SipUserBusinessEnum.SIMPLE_CLOCK, CONFLICT_SIMPLE_BUSINESS,
                    CONFLICT_COMPLEX_BUSINESS, CONFLICT_REGISTERED_BUSINESS);
            // businessConflict receives the alarm business and the three conflict lists. A true
            // result refuses the registration and stops the chain before the time is checked or
            // the database is touched.
            if (res) {
                return R.stop("注册闹钟，业务注册鉴权失败");
            }
            // 校验正则
            final Pattern pattern = Pattern.compile(CALL_ALARM_CLOCK_REGISTER_REGEX);
            // The extension is the hour, then a two-digit minute, then an optional '#'. For
            // example, "0730" gives hour 07 and minute 30. "123" gives hour 1 and minute 23,
            // because three digits always read as a one-digit hour; the hour is stored with two
            // digits ("01"), the form the AMI server's clock job asks for. "2400" and "760" fail.
            final Matcher matcher = pattern.matcher(dialApp.getRouteResult().getExten());
            // matches() needs the whole extension to fit the pattern, so extra digits such as
            // "07301" fail instead of being partly used.
            if (matcher.matches()) {
                // Answering, the database work and the success prompt all sit in this try, so an
                // exception from any of them ends in the failure prompt and a stop result instead
                // of propagating.
                try {
                    // 应答
                    agiChannel.answer();
                    // 操作DB
                    try (final SqlSession sqlSession = C3P0DataSourceFactory.openSession(true)) {
                        // The caller object held by dialApp is changed in place: the clock
                        // business entry and both time fields are set on it before updateClock
                        // receives it.
                        final SipUserMapper.UmSipUser callerUser = dialApp.getCaller();
                        final SipUserMapper sipUserMapper = sqlSession.getMapper(SipUserMapper.class);
                        // 添加复杂业务：闹钟
                        UserBusinessUtils.addComplexBusiness(
                                SipUserBusinessEnum.COMPLEX_COMPLEX_CLOCK.getCode(), callerUser);
                        // 添加闹钟时间
                        callerUser.setClockHour(String.format("%02d", Integer.parseInt(matcher.group("hour"))));
                        // The pattern makes the minute group always two digits, so it is stored as
                        // captured, e.g. "30" from "0730".
                        callerUser.setClockMinute(matcher.group("minute"));
                        sipUserMapper.updateClock(callerUser);
                        // 注册成功
                        agiChannel.sendCommand(new PlaybackCommand(2, VoiceFileEnum.G_REGISTER_SUCCESS.getCode()));
                        // Returning inside try-with-resources closes the session before the
                        // success result reaches the caller.
                        return R.success("注册闹钟，成功");
                    }
                } catch (Exception e) {
                    // 处理业务失败
                    agiChannel.sendCommand(new PlaybackCommand(2, VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()));
                    return R.stop("注册闹钟，鉴权失败");
                }
            } else {
                // 处理业务失败-时间
                agiChannel.sendCommand(new PlaybackCommand(2, VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()));
                // A time that does not match plays the same failure prompt as a database error but
                // stops with its own message.
                return R.stop("注册闹钟，时间有误");
            }
        }
        DialAppHandler nextHandler = getNext();
        return nextHandler.handle(dialApp, request, agiChannel);
    }

}
