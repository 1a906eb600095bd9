/*
 * Runs the automatic switchboard for calls routed with the virtual-user switchboard business key.
 * It asks for an extension number by DTMF up to three times and looks up prefix routing for the
 * entered number and the caller. It then plays a transferring prompt. Once a route is found, it
 * sets channel variables from the route result's prefix configuration and jumps to the entered
 * extension with Goto. If no attempt finds a route, or the business key differs, the call goes to
 * the next handler.
 */
package com.zenvilix.asterisk.handler.dial_app_chain;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.entity.TmCallerCalledPrefixRoutingConf;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.base.mappers.TmCalleePrefixConfigurationMapper;
import com.zenvilix.asterisk.base.mappers.TmCallerCalledPrefixRoutingConfMapper;
import com.zenvilix.asterisk.entity.DialApp;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.enums.AgiChannelParamKeyEnum;
import com.zenvilix.asterisk.enums.AutomaticTypeEnum;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DialAppAutomaticSwitchBoardHandler extends DialAppHandler {

    /**
     * logger
     */
    private final Logger LOGGER = LoggerFactory.getLogger(getClass());


    @Override
    public R handle(DialApp dialApp, AgiRequest request, AgiChannel agiChannel) throws AgiException {
        if (SipUserBusinessEnum.VIRTUAL_USER_AUTOMATIC_SWITCHBOARD.getCode().equals(dialApp.getRouteResult().getBusinessKey())) {
            LOGGER.debug("进入自动总机业务");
            // This is kept outside the loop, so an attempt with a blank read reuses the last
            // non-blank number and repeats its lookup.
            String calleeNumber = "";
            // The caller gets three prompts of up to 6 seconds each; after the last failed attempt
            // the loop ends and the call falls through to the next handler.
            int times = 3;
            int timeout = 6;

            try (SqlSession sqlSession = C3P0DataSourceFactory.openSession()) {
                // 最多读取 times 次分机号
                for (int i = 0; i < times; i++) {
                    // Asterisk Read plays g-extension-number and stores the digits in PIN. A
                    // maxdigits of 0 reads until # or the timeout, with one attempt and a timeout
                    // of "6" seconds.
                    agiChannel.exec("Read", "PIN", "g-extension-number", "0", "", "1", timeout + "");
                    String pin = agiChannel.getVariable("PIN");
                    if (StringUtils.isNotBlank(pin)) {
                        calleeNumber = pin;
                    }


                    if (!StringUtils.isBlank(calleeNumber)) {
                        final TmCalleePrefixConfigurationMapper mapper =
                                sqlSession.getMapper(TmCalleePrefixConfigurationMapper.class);
                        final TmCalleePrefixConfigurationMapper.TmCalleePrefixConfiguration tmCalleePrefixConfiguration =
                                mapper.prefixMatch(calleeNumber);
                        final TmCallerCalledPrefixRoutingConfMapper callerCalledPrefixRoutingConfMapper =
                                sqlSession.getMapper(TmCallerCalledPrefixRoutingConfMapper.class);
                        // This lookup receives the caller, the entered number and the prefix match
                        // result, which may be null.
                        final TmCallerCalledPrefixRoutingConf callerCalledPrefixRoutingConf =
                                callerCalledPrefixRoutingConfMapper.prefixMatch(dialApp.getRouteResult().getCaller(),
                                        calleeNumber, tmCalleePrefixConfiguration);
                        // The prefix, loop flag and outgoing right come from the configuration
                        // already on the route result, not from the one just matched for the
                        // entered number.
                        TmCalleePrefixConfigurationMapper.TmCalleePrefixConfiguration tmCalleePrefixConfiguration1 =
                                dialApp.getRouteResult().getTmCalleePrefixConfiguration();
                        String prefix = tmCalleePrefixConfiguration1.getPrefix();
                        String vuLoop = tmCalleePrefixConfiguration1.getVuLoop();
                        tmCalleePrefixConfiguration1.getVuLoopSize();
                        String vuOutgoingRight = tmCalleePrefixConfiguration1.getVuOutgoingRight();

                        final String[] files2 = new String[]{
                                VoiceFileEnum.G_TRANSFERRING.getCode()
                        };
                        // The transferring prompt plays before the null check, so an attempt whose
                        // number matches no route still hears it before the next prompt.
                        agiChannel.sendCommand(new PlaybackCommand(1, files2));

                        // The attempt is retried only when both lookups return null; a match from
                        // either one is enough to go on to the transfer.
                        if (tmCalleePrefixConfiguration == null && callerCalledPrefixRoutingConf == null) {
                            continue;
                        }
                        // The switchboard prefix variable is set only when the loop flag is "1";
                        // the switch type and the outgoing right are set on every transfer.
                        if (vuLoop.equals("1")) {
                            agiChannel
                                    .setVariable(AgiChannelParamKeyEnum.AUTOMATIC_SWITCHBOARD
                                                    .getCode(),
                                            prefix);
                        }
                        agiChannel
                                .setVariable(
                                        AgiChannelParamKeyEnum.AUTOMATIC_VU_SWITCH
                                                .getCode(),
                                        AutomaticTypeEnum.AUTOMATIC_VU_SWITCH
                                                .getValue());
                        agiChannel.setVariable(
                                AgiChannelParamKeyEnum.AUTOMATIC_VUOUTGOINGRIGHT
                                        .getCode(),
                                vuOutgoingRight);
                        // Goto gets an empty context, the entered number as the extension and
                        // priority 1; success is returned right after it.
                        agiChannel.exec("Goto", "", calleeNumber, "1");
                        return R.success();

                    }

                }
            }
        }

        DialAppHandler nextHandler = getNext();
        return nextHandler.handle(dialApp, request, agiChannel);
    }
}
