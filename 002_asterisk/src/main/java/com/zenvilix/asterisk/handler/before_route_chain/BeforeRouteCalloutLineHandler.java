/*
 * Rejects a call when the callee is a SIP user with the outbound-only line business open. In that
 * case it plays a restriction prompt on the channel and stops the chain with a reason instead of
 * calling the next handler. Blank callees, and callees that are not SIP users, pass through
 * unchanged.
 */
package com.zenvilix.asterisk.handler.before_route_chain;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.entity.Route;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;
import com.zenvilix.asterisk.mappers.SipUserMapper;
import com.zenvilix.asterisk.tools.UserBusinessUtils;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;

/**
 * 处理是否开通了专线呼出；如果开通了，那就不让其他人呼入
 */
public class BeforeRouteCalloutLineHandler extends BeforeRouteHandler {
    @Override
    public int getPriority() {
        return 21;
    }

    @Override
    public R handle(Route route, AgiRequest request, AgiChannel channel) throws AgiException {
        // With priority 21 this runs after number conversion (20), so the callee checked here is
        // the converted one.
        String callee = route.getCallee();
        if (StringUtils.isNotBlank(callee)) {
            try (SqlSession session = C3P0DataSourceFactory.openSession()) {
                SipUserMapper mapper = session.getMapper(SipUserMapper.class);
                SipUserMapper.UmSipUser calleeSip = mapper.getOne(callee);
                if (ObjectUtils.isNotEmpty(calleeSip)) {
                    boolean isCallInLine = UserBusinessUtils.isOpenSimpleBusiness(SipUserBusinessEnum.SIMPLE_OUT_LINE.getCode(), calleeSip);
                    if (isCallInLine) {
                        String[] files = {VoiceFileEnum.G_CALL_RESTRICTION.getCode()};
                        channel.sendCommand(new PlaybackCommand(2, files));
                        // R.stop ends the chain here; no later handler, including the final one,
                        // is called for this route.
                        return R.stop("被叫开通呼出专线，不允许呼入");
                    }
                }
            }
        }
        return getNext().handle(route, request, channel);
    }
}
