/*
 * Stops a local call to a callee who is already occupied and has not enabled multiple calls,
 * playing a busy prompt; otherwise it passes the call on. Occupied means the callee's DEVICE_STATE
 * is in use, on hold, ringing or busy, and paging-group calls are never stopped.
 */
package com.zenvilix.asterisk.handler.dial_local_chain.business;

import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.entity.DialLocalBusiness;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.enums.SipUserDeviceState;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;
import com.zenvilix.asterisk.tools.DBTools;
import com.zenvilix.asterisk.tools.UserBusinessUtils;

import org.apache.commons.lang3.StringUtils;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DialLocalBusinessMultipleCallHandler extends DialLocalBusinessHandler {

    private final Logger LOGGER = LoggerFactory.getLogger(this.getClass());

    @Override
    public int getPriority() {
        return 80;
    }

    @Override
    public R handle(DialLocalBusiness business, AgiRequest request, AgiChannel channel) throws AgiException {
        LOGGER.debug("执行Dial Local Business多路呼叫处理器");

        // 是否开通多路呼叫
        boolean isCalleeOpenMultipleCall = UserBusinessUtils.isOpenSimpleBusiness(SipUserBusinessEnum.SIMPLE_MULTIPLE_CALL.getCode(), business.getCallee());

        // 分机状态校验
        String exten = business.getCallee().getDeviceId();
        String dialCalleeNumber = DBTools.getDialNumber(exten);
        // The state is looked up by the dial number from DBTools, the same way the forwarding
        // handlers read it.
        String calleeState = channel.getVariable("DEVICE_STATE(" + dialCalleeNumber + ")");
        LOGGER.info("callee - {}, status - {}", dialCalleeNumber, calleeState);

        // 传呼则不处理
        String pagingGroup = channel.getVariable("pagingGroup");
        // A null pagingGroup counts as not paging, and a null state matches none of the four
        // codes, so both cases let the call pass on.
        if (!"yes".equals(pagingGroup) && !isCalleeOpenMultipleCall && StringUtils.equalsAny(calleeState,
                SipUserDeviceState.DEVICE_STATE_INUSE.getCode(), SipUserDeviceState.DEVICE_STATE_ONHOLD.getCode(),
                SipUserDeviceState.DEVICE_STATE_RINGING.getCode(), SipUserDeviceState.DEVICE_STATE_BUSY.getCode())) {
            // 播放语音
            String[] files = {VoiceFileEnum.G_NOW_BUSY_AFTER_DIAL.getCode()};
            // The prompt is played and the handler returns without calling next, so later handlers
            // never see this call.
            channel.sendCommand(new PlaybackCommand(2, files));
            return R.stop("被叫未开通多路呼叫，结束通话");
        }

        return getNext().handle(business, request, channel);
    }
}
