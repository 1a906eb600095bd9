/*
 * Cancels the calling user's alarm when the route carries the clock-unregister business key. It
 * answers, checks that the simple clock business is open for the caller, removes the complex clock
 * business and clears the stored hour and minute. It then saves the change with updateClock and
 * plays the unregister-success prompt; any other key passes the call to the next handler.
 */
package com.zenvilix.asterisk.handler.dial_app_chain;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.entity.DialApp;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;
import com.zenvilix.asterisk.mappers.SipUserMapper;
import com.zenvilix.asterisk.tools.UserBusinessUtils;

import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * 撤销闹钟
 *
 */
public class DialAppAlarmClockUnRegisterHandler extends DialAppHandler {
    /**
     * logger
     */
    private final Logger LOGGER = LoggerFactory.getLogger(getClass());

    /**
     * 撤销闹钟
     *
     * @param dialApp    dialApp
     * @param request    请求
     * @param agiChannel 通道
     * @return 执行结果
     */
    @Override
    public R handle(DialApp dialApp, AgiRequest request, AgiChannel agiChannel) throws AgiException {
        if (SipUserBusinessEnum.SIMPLE_CLOCK_UNREGISTER.getCode().equals(dialApp.getRouteResult().getBusinessKey())) {
            LOGGER.debug("撤销闹钟业务, dialApp=[{}]", dialApp.getRouteResult().getCaller());
            // Answering comes before the check, so both the failure prompt and the success prompt
            // play on an answered channel.
            agiChannel.answer();
            final SipUserMapper.UmSipUser callerUser = dialApp.getCaller();
            // 闹钟是否已经生效
            boolean openSimpleClock = UserBusinessUtils.isOpenSimpleBusiness(
                    SipUserBusinessEnum.SIMPLE_CLOCK.getCode(), callerUser
            );
            // Without an open alarm there is nothing to cancel: the caller hears the failure
            // prompt, and no database session is opened.
            if (!openSimpleClock) {
                // 闹钟未开启，无法配置
                agiChannel.sendCommand(new PlaybackCommand(2, VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()));
                return R.stop("撤销闹钟，未开启闹钟功能，无法配置");
            }
            // 操作DB
            try (SqlSession sqlSession = C3P0DataSourceFactory.openSession(true)) {
                final SipUserMapper sipUserMapper = sqlSession.getMapper(SipUserMapper.class);
                // 删除复杂业务：闹钟
                UserBusinessUtils.delComplexBusiness(
                        SipUserBusinessEnum.COMPLEX_COMPLEX_CLOCK.getCode(), callerUser);
                // 清除闹钟时间
                callerUser.setClockHour(null);
                // With both clock fields set to null, updateClock receives a user that has no
                // alarm time.
                callerUser.setClockMinute(null);
                sipUserMapper.updateClock(callerUser);
                // 撤销成功
                agiChannel.sendCommand(new PlaybackCommand(2, VoiceFileEnum.G_UNREGISTER_SUCCESS.getCode()));
                return R.success("撤销闹钟，成功");
            }
        }
        DialAppHandler nextHandler = getNext();
        return nextHandler.handle(dialApp, request, agiChannel);
    }
}
