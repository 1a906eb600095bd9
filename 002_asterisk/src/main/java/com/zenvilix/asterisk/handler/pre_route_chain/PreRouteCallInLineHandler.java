/*
 * Blocks outgoing calls from a caller who has the simple in-line business enabled. It plays the
 * call-restriction prompt, hangs up and stops the chain. Otherwise, or when the PreRoute has no
 * caller, it forwards to the next handler.
 */
package com.zenvilix.asterisk.handler.pre_route_chain;

import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.entity.PreRoute;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;
import com.zenvilix.asterisk.mappers.SipUserMapper;
import com.zenvilix.asterisk.tools.UserBusinessUtils;

import org.apache.commons.lang3.ObjectUtils;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;

public class PreRouteCallInLineHandler extends PreRouteHandler {
    @Override
    public int getPriority() {
        return 2;
    }

    @Override
    public R handle(PreRoute preRoute, AgiRequest request, AgiChannel channel) throws AgiException {

        SipUserMapper.UmSipUser caller = preRoute.getCaller();
        if (ObjectUtils.isNotEmpty(caller)) {
            boolean isCallInLine = UserBusinessUtils.isOpenSimpleBusiness(SipUserBusinessEnum.SIMPLE_IN_LINE.getCode(), caller);
            if (isCallInLine) {
                String[] files = {VoiceFileEnum.G_CALL_RESTRICTION.getCode()};
                // The prompt command is sent before the hangup so that it plays on the still-open
                // channel, and R.stop keeps later handlers from running.
                channel.sendCommand(new PlaybackCommand(2, files));
                channel.hangup();
                return R.stop("主叫开通呼入专线，不允许呼出");
            }
        }
        return getNext().handle(preRoute, request, channel);
    }
}
