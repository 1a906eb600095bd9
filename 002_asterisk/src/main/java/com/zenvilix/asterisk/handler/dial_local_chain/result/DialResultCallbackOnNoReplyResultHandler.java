/*
 * After an unanswered call, this handler offers the caller a callback when the caller has the
 * no-reply callback business open. It answers the channel and plays a prompt up to ten times,
 * waiting for the digit 5. On 5 it saves a callback record as JSON in Redis, keyed by the caller's
 * device id, and plays a success prompt. Once the offer is made it stops the chain. Any other dial
 * status, or no business, passes on to the next handler.
 */
package com.zenvilix.asterisk.handler.dial_local_chain.result;

import com.google.gson.Gson;
import com.zenvilix.asterisk.base.entity.UmUserCallback;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.base.utils.RedisUtils;
import com.zenvilix.asterisk.entity.DialResult;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.enums.AgiChannelParamValueEnum;
import com.zenvilix.asterisk.enums.AgiRequestParamKeyEnum;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;
import com.zenvilix.asterisk.tools.UserBusinessUtils;

import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description: 无应答回呼
 */
public class DialResultCallbackOnNoReplyResultHandler extends DialResultHandler {

    private final Logger LOGGER = LoggerFactory.getLogger(getClass());
    /**
     * One Gson instance serves every handler instance; Gson is thread-safe.
     */
    private final static Gson GSON = new Gson();

    @Override
    public int getPriority() {
        return 50;
    }

    @Override
    public R handle(DialResult dialResult, AgiRequest request, AgiChannel channel) throws AgiException {
        if (UserBusinessUtils.isOpenSimpleBusiness(SipUserBusinessEnum.SIMPLE_CALLBACK_ON_NO_REPLY.getCode(), dialResult.getCaller())) {
            String dialstatus = channel.getVariable(AgiRequestParamKeyEnum.DIALSTATUS.getCode());
            LOGGER.debug("无应答回呼：通话状态，dialStatus = [{}]",dialstatus);
            if (AgiChannelParamValueEnum.NOANSWER.getCode().equals(dialstatus)) {
                // This must match the escape digit "5" given to streamFile, because only that
                // digit can interrupt playback.
                char pushKey = '5';
                final int COUNT = 10;
                // The channel is answered before streaming, since the prompt is played to the
                // caller after the failed dial.
                channel.answer();
                String file = VoiceFileEnum.G_REGISTER_NO_REPLY_CALLBACK.getCode();
                for (int i = 0; i < COUNT; i++) {
                    // streamFile returns the digit that interrupted playback, or 0 when the file
                    // finished with none, so each silent play moves to the next round.
                    char c = channel.streamFile(file, "5");
                    if (pushKey != c) {
                        continue;
                    }
                    // One key per caller device means a new registration replaces any earlier
                    // pending callback for that device.
                    String key = RedisUtils.getBusinessKey(SipUserBusinessEnum.SIMPLE_CALLBACK_ON_NO_REPLY.getCode()) + "::" + dialResult.getCaller().getDeviceId();
                    UmUserCallback umUserCallbackOnNoReply = new UmUserCallback();
                    umUserCallbackOnNoReply.setDeviceIdCaller(dialResult.getCaller().getDeviceId());
                    umUserCallbackOnNoReply.setCallerNumber(dialResult.getCaller().getNumber());
                    umUserCallbackOnNoReply.setDeviceIdCallee(dialResult.getCallee().getDeviceId());
                    umUserCallbackOnNoReply.setCalleeNumber(dialResult.getCallee().getNumber());
                    // The record holds both device ids and both numbers; the expiry argument is 20
                    // * 60 = 1200.
                    RedisUtils.jedisSaveOrUpdate(key, GSON.toJson(umUserCallbackOnNoReply), 20 * 60);
                    String[] files2 = {VoiceFileEnum.G_REGISTER_SUCCESS.getCode()};
                    channel.sendCommand(new PlaybackCommand(5,files2));
                    break;
                }
                // R.stop is returned both after a registration and after ten plays with no 5, so
                // no later result handler runs once the offer was made.
                return R.stop("无应答回呼处理器完成处理，结束通话");
            }
        }
        // This is reached when the business is off or the status is anything other than NOANSWER.
        return getNext().handle(dialResult, request, channel);
    }
}
