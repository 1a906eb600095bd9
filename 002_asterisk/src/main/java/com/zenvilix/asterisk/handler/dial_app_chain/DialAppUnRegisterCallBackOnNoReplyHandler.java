/*
 * Cancels callback-on-no-reply for the calling device when the business key is
 * UN_SIMPLE_CALLBACK_ON_NO_REPLY, in the same way as the busy variant. It answers, deletes the
 * Redis entry keyed by the SIMPLE_CALLBACK_ON_NO_REPLY business key plus '::' plus the device id,
 * and plays the unregister-success prompt. It then returns R.stop. Other keys go to getNext().
 */
package com.zenvilix.asterisk.handler.dial_app_chain;

import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.base.utils.RedisUtils;
import com.zenvilix.asterisk.entity.DialApp;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;

import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DialAppUnRegisterCallBackOnNoReplyHandler extends DialAppHandler {

    private final Logger LOGGER = LoggerFactory.getLogger(getClass());

    @Override
    public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {

        if (SipUserBusinessEnum.UN_SIMPLE_CALLBACK_ON_NO_REPLY.getCode().equals(dialApp.getRouteResult().getBusinessKey())) {
            LOGGER.debug("调用无应答回叫-取消业务agi");
            String CONNECTOR = "::";
            channel.answer();
            // The key uses the register code SIMPLE_CALLBACK_ON_NO_REPLY, matching the key the
            // deregister-all handler removes for the same device.
            String key = RedisUtils.getBusinessKey(SipUserBusinessEnum.SIMPLE_CALLBACK_ON_NO_REPLY.getCode()) + CONNECTOR + dialApp.getCaller().getDeviceId();
            LOGGER.debug("redis-key[{}]", key);
            // Nothing checks whether an entry existed, and the prompt that follows does not depend
            // on the delete's outcome.
            RedisUtils.jedisDelete(key);
            String[] voices = {VoiceFileEnum.G_UNREGISTER_SUCCESS.getCode()};
            channel.sendCommand(new PlaybackCommand(5, voices));
            return R.stop("无应答回叫已取消，结束流程");
        }

        // Only requests for other business keys reach the next handler.
        return getNext().handle(dialApp, request, channel);
    }
}
