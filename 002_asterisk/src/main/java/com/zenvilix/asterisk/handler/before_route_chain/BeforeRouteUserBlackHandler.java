/*
 * Blocks an incoming call before routing when the displayed caller is on the callee's blacklist.
 * It finds the SIP user by the callee number and counts blacklist rows for that user's device id
 * and the displayed caller. On a hit it plays the call-restriction prompt and stops the chain; in
 * every other case the call goes to the next before-route handler.
 */
package com.zenvilix.asterisk.handler.before_route_chain;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.base.mappers.UmSipUserBlackMapper;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.entity.Route;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;
import com.zenvilix.asterisk.mappers.SipUserMapper;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;

/**
 * <p>
 * 拨号前链路黑名单
 *
 */
public class BeforeRouteUserBlackHandler extends BeforeRouteHandler {


    /**
     * 拨号前动作
     *
     * @param route      路由
     * @param request    请求
     * @param agiChannel 通道
     * @return 执行结果
     */
    @Override
    public R handle(Route route, AgiRequest request, AgiChannel agiChannel) throws AgiException {
        String callee = route.getCallee();
        if (StringUtils.isNotBlank(callee)) {
            // The session is opened only when a callee number exists; a blank callee skips the
            // whole check and goes straight to the next handler.
            try (final SqlSession sqlSession = C3P0DataSourceFactory.openSession()) {
                final SipUserMapper sipUserMapper = sqlSession.getMapper(SipUserMapper.class);
                final SipUserMapper.UmSipUser callerUser =
                        sipUserMapper.getOne(callee);
                final String caller = route.getDisplayCaller();
                // The check needs both a SIP user found for the callee and a non-blank displayed
                // caller; if either is missing nothing is counted and the call continues.
                if (ObjectUtils.isNotEmpty(callerUser) && StringUtils.isNotBlank(caller)) {
                    final UmSipUserBlackMapper umSipUserBlackMapper = sqlSession.getMapper(UmSipUserBlackMapper.class);
                    final long count = umSipUserBlackMapper.countUmSipUserBlack(callerUser.getDeviceId(), caller);
                    // Any count above zero blocks the call, so duplicate blacklist rows act the
                    // same as one.
                    if (count > 0) {
                        String[] voiceFiles = new String[]{
                                VoiceFileEnum.G_CALL_RESTRICTION.getCode()
                        };
                        // The prompt is sent before the stop result is returned, so the caller
                        // hears the refusal before the chain ends.
                        agiChannel.sendCommand(new PlaybackCommand(2, voiceFiles));
                        return R.stop("呼入号码加入被叫黑名单，不允许呼入");
                    }
                }
            }
        }
        BeforeRouteHandler next = getNext();
        return next.handle(route, request, agiChannel);
    }

    /**
     * 拨号前动作顺序
     *
     * @return 顺序
     */
    @Override
    public int getPriority() {
        // Fixed ordering value that places this handler among the before-route handlers.
        return 22;
    }
}
