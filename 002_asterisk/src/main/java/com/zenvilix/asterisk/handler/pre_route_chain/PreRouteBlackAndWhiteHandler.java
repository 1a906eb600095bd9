/*
 * Loads the caller's list entry with call type 0 and, when a callee number was passed, the
 * callee's entry with call type 1. It then decides from their group types whether the call may go
 * out. A refusal plays the restriction prompt, hangs up and stops the chain with R.stop. An
 * allowed call, or a PreRoute without a caller, moves on to the next handler.
 */
package com.zenvilix.asterisk.handler.pre_route_chain;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.entity.TmBlackAndWhite;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.base.mappers.TmBlackAndWhiteMapper;
import com.zenvilix.asterisk.entity.PreRoute;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.enums.AgiChannelParamKeyEnum;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;
import com.zenvilix.asterisk.mappers.SipUserMapper;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;

/**
 * 使用mapper查询主叫和被叫的黑白名单，判断是否允许呼出，
 * 不允许时播放限呼提示音并挂断。
 */
public class PreRouteBlackAndWhiteHandler extends PreRouteHandler {
    @Override
    public int getPriority() {
        return 1;
    }

    @Override
    public R handle(PreRoute preRoute, AgiRequest request, AgiChannel channel) throws AgiException {
        SipUserMapper.UmSipUser caller = preRoute.getCaller();
        if (ObjectUtils.isNotEmpty(caller)) {
            TmBlackAndWhite callerTmBlackAndWhite = getTmBlackAndWhite(caller.getNumber(), 0);
            String calleeNum = request.getParameter(AgiChannelParamKeyEnum.CALLEE_NUM.getCode());
            TmBlackAndWhite calleeTmBlackAndWhite = null;
            // A blank callee parameter skips the lookup and leaves the callee entry null, which
            // isCallOut treats as group type 2.
            if (StringUtils.isNotBlank(calleeNum)) {
                calleeTmBlackAndWhite = getTmBlackAndWhite(calleeNum, 1);
            }

            if (!isCallOut(callerTmBlackAndWhite, calleeTmBlackAndWhite)) {
                String[] files = {VoiceFileEnum.G_CALL_RESTRICTION.getCode()};
                channel.sendCommand(new PlaybackCommand(2, files));
                channel.hangup();
                return R.stop("黑白名单限呼，不允许呼出");
            }
        }
        return getNext().handle(preRoute, request, channel);
    }

    private TmBlackAndWhite getTmBlackAndWhite(String number, Integer callType) {
        // Each lookup opens and closes its own session.
        try (SqlSession session = C3P0DataSourceFactory.openSession()) {
            TmBlackAndWhiteMapper tmBlackAndWhiteMapper = session.getMapper(TmBlackAndWhiteMapper.class);
            return tmBlackAndWhiteMapper.getTmBlackAndWhite(number, callType);
        }
    }

    /** 判断是否可以呼出 */
    private boolean isCallOut(TmBlackAndWhite callerTmBlackAndWhite, TmBlackAndWhite calleeTmBlackAndWhite) {
        // An absent entry defaults to group type 2, which falls into the default branch below.
        Integer calleeGroupType = 2;
        if (ObjectUtils.isNotEmpty(calleeTmBlackAndWhite)) {
            calleeGroupType = calleeTmBlackAndWhite.getGroupType();
        }
        Integer callerGroupType = 2;
        if (ObjectUtils.isNotEmpty(callerTmBlackAndWhite)) {
            callerGroupType = callerTmBlackAndWhite.getGroupType();
        }

        // Caller type 0 is allowed only when the callee is 1. Caller type 1 is always allowed. Any
        // other caller type, including the default 2, is refused only when the callee is 0.
        // Examples: caller 2 with callee 0 gives false, caller 0 with callee 2 gives false, and
        // caller 1 with callee 0 gives true.
        switch (callerGroupType) {
            case 0:
                if (calleeGroupType == 1) {
                    return true;
                }
                return false;
            case 1:
                return true;
            default:
                if (calleeGroupType == 0) {
                    return false;
                }
                return true;
        }

    }
}
