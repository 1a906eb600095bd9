/*
 * Resolves an abbreviated-dialing short code into a full number and redirects the call to it;
 * other business keys go to the next handler. The route result's extension is the short code, and
 * its device id is the caller. The caller's SIP user must have the simple abbreviated-dialing
 * business open. The short code must also be registered for that device. If both hold, the stored
 * number becomes the new callee and the channel jumps to it. Otherwise a failure prompt plays and
 * the chain stops.
 */
package com.zenvilix.asterisk.handler.dial_app_chain;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.entity.DialApp;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.entity.RouteResult;
import com.zenvilix.asterisk.enums.AgiChannelParamKeyEnum;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;
import com.zenvilix.asterisk.mappers.SipUserMapper;
import com.zenvilix.asterisk.mappers.UmUserAbbreviatedDialingMapper;
import com.zenvilix.asterisk.tools.UserBusinessUtils;

import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 缩位互拨
 */
public class DialAppSimpleAbbreviatedDialingHandler extends DialAppHandler{

    private final Logger LOGGER = LoggerFactory.getLogger(this.getClass());

    /** 排斥某个业务的注册 只能有一个 */
    private final String[] CONFLICT_SIMPLE_BUSINESS = new String[]{
            SipUserBusinessEnum.COMPLEX_HOT_LINE_IMMEDIATELY.getCode()
    };
    /** 排斥某个业务的注册与使用 */
    private final String[] CONFLICT_COMPLEX_BUSINESS = new String[]{};
    /** 排斥某个业务的注册与使用 */
    private final String[] CONFLICT_REGISTERED_BUSINESS = new String[]{};


    @Override
    public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {

        RouteResult routeResult = dialApp.getRouteResult();
        String businessKey = routeResult.getBusinessKey();

        if (SipUserBusinessEnum.ABBREVIATED_DIALING_PREFIX.getCode().equals(businessKey)) {
            String callee = routeResult.getExten();
            String caller = routeResult.getDeviceId();
            LOGGER.debug("缩位拨号，callee = [{}],caller = [{}]", callee, caller);
            try (SqlSession session = C3P0DataSourceFactory.openSession(true)) {
                SipUserMapper sipUserMapper = session.getMapper(SipUserMapper.class);
                // The SIP user is fetched here from the caller's device id, rather than taken from
                // dialApp, and then passed to the business check.
                SipUserMapper.UmSipUser sipUser = sipUserMapper.getOneByDeviceId(caller);
                boolean openSimpleBusiness = UserBusinessUtils.isOpenSimpleBusiness(SipUserBusinessEnum.SIMPLE_ABBREVIATED_DIALING.getCode(), sipUser);
                if (!openSimpleBusiness) {
                    String[] files = {VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()};
                    channel.sendCommand(new PlaybackCommand(2, files));
                    return R.stop("缩位拨号注册，业务注册权限不足");
                }
                UmUserAbbreviatedDialingMapper mapper = session.getMapper(UmUserAbbreviatedDialingMapper.class);
                // The lookup is keyed by both device id and short code, so one user's codes never
                // resolve another user's numbers.
                UmUserAbbreviatedDialingMapper.UmUserAbbreviatedDialing umUserAbbreviatedDialing = mapper.getOne(caller, callee);
                if (umUserAbbreviatedDialing == null) {
                    String[] files = {VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()};
                    channel.sendCommand(new PlaybackCommand(2, files));
                    return R.stop("缩位拨号注册，没有注册该缩位代码");
                } else {
                    // 这里是成功后进行后续的拨号
                    String userNumber = umUserAbbreviatedDialing.getUserNumber();
                    // The callee variable is overwritten before the jump, so dialplan steps that
                    // read USCALE_CALLEE afterwards see the full number, not the short code.
                    channel.setVariable(AgiChannelParamKeyEnum.USCALE_CALLEE.getCode(), userNumber);
                    // Runs the Asterisk Goto application with an empty first argument, the stored
                    // number as the extension and priority 1.
                    channel.exec("Goto", "", userNumber, "1");

                    // Returns stop even on success: the call goes on in the dialplan after the
                    // Goto, not in the rest of this chain.
                    return R.stop("缩位拨号字冠分析结束，修改被叫号码转到preroute");
                }
            }
        }
        return this.getNext().handle(dialApp, request, channel);
    }
}
