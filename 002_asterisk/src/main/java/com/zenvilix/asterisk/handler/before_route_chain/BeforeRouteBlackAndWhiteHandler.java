/*
 * Decides, before routing, whether a call may proceed, using the black/white list entries of its
 * displayed caller and its callee. Each number is looked up separately, the caller with list type
 * 0 and the callee with type 1, and isCallIn combines the two group types. A refused call hears
 * the call-restriction prompt and the chain stops; otherwise the route goes to the next handler.
 */
package com.zenvilix.asterisk.handler.before_route_chain;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.entity.TmBlackAndWhite;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.base.mappers.TmBlackAndWhiteMapper;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.entity.Route;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;

/**
 * 路由前黑白名单鉴权
 */
public class BeforeRouteBlackAndWhiteHandler extends BeforeRouteHandler {
    @Override
    public int getPriority() {
        return 19;
    }

    @Override
    public R handle(Route route, AgiRequest request, AgiChannel channel) throws AgiException {
        String caller = route.getDisplayCaller();
        TmBlackAndWhite callerTmBlackAndWhite = null;
        // A blank displayed caller or callee is not looked up and counts as having no list entry.
        if (StringUtils.isNotBlank(caller)) {
            callerTmBlackAndWhite = getTmBlackAndWhite(caller, 0);
        }

        String callee = route.getCallee();
        TmBlackAndWhite calleeTmBlackAndWhite = null;
        if (StringUtils.isNotBlank(callee)) {
            calleeTmBlackAndWhite = getTmBlackAndWhite(callee, 1);
        }

        if (!isCallIn(callerTmBlackAndWhite, calleeTmBlackAndWhite)) {
            //鉴权未通过，播放限呼提示
            String[] files = {
                    VoiceFileEnum.G_CALL_RESTRICTION.getCode()
            };
            channel.sendCommand(new PlaybackCommand(2, files));
            //结束路由
            return R.stop("黑白名单限呼，不允许呼入");
        }
        return getNext().handle(route, request, channel);
    }

    /**
     * 查询黑白名单
     */
    private TmBlackAndWhite getTmBlackAndWhite(String number, Integer callType) {
        // Each lookup opens and closes its own session, so a call with both numbers present costs
        // two queries.
        try (SqlSession session = C3P0DataSourceFactory.openSession()) {
            TmBlackAndWhiteMapper tmBlackAndWhiteMapper = session.getMapper(TmBlackAndWhiteMapper.class);
            return tmBlackAndWhiteMapper.getTmBlackAndWhite(number, callType);
        }
    }

    /**
     * 获取呼入呼出状态
     *
     * @return true：可以呼入呼出 false：不能呼入呼出
     */
    private boolean isCallIn(TmBlackAndWhite callerTmBlackAndWhite, TmBlackAndWhite calleeTmBlackAndWhite) {
        //被叫黑白名单
        Integer calleeGroupType = 2;
        //存在黑白名单
        if (ObjectUtils.isNotEmpty(calleeTmBlackAndWhite)) {
            // Group type 0 is a blacklist and 1 a whitelist; a number without an entry gets 2,
            // which takes the default branch.
            calleeGroupType = calleeTmBlackAndWhite.getGroupType();
        }
        //主叫黑白名单
        Integer callerGroupType = 2;
        //存在黑白名单
        if (ObjectUtils.isNotEmpty(callerTmBlackAndWhite)) {
            callerGroupType = callerTmBlackAndWhite.getGroupType();
        }
        // The callee's entry decides first: a whitelisted callee always allows, a blacklisted
        // callee allows only a whitelisted caller, and with no callee entry only a blacklisted
        // caller is refused. For example, callee 0 with caller 2 is refused, while callee 2 with
        // caller 1 is allowed.
        switch (calleeGroupType) {
            //被叫存在黑名单
            case 0:
                //被叫黑名单&&主叫白名单：允许呼入
                if (callerGroupType == 1) {
                    return true;
                }
                return false;
            //被叫存在白名单：允许呼入
            case 1:
                return true;
            //被叫不存在黑白名单
            default:
                //被叫不存在+主叫黑名单：不允许呼入
                if (callerGroupType == 0) {
                    return false;
                }
                return true;
        }
    }
}
