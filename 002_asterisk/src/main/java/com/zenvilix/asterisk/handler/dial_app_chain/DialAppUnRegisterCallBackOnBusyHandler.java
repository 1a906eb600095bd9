/*
 * Cancels callback-on-busy for the calling device when the business key is
 * UN_SIMPLE_CALLBACK_ON_BUSY. It answers, deletes the Redis entry built from the
 * SIMPLE_CALLBACK_ON_BUSY business key plus '::' plus the device id, and plays the
 * unregister-success prompt. It then returns R.stop. Any other key goes to getNext().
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

/**
 * 遇忙回呼，取消业务handler
 */
public class DialAppUnRegisterCallBackOnBusyHandler extends DialAppHandler{

    private final Logger LOGGER = LoggerFactory.getLogger(getClass());

    @Override
    public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {
        if (SipUserBusinessEnum.UN_SIMPLE_CALLBACK_ON_BUSY.getCode().equals(dialApp.getRouteResult().getBusinessKey())) {
            String CONNECTOR = "::";
            LOGGER.debug("调用遇忙回呼-取消业务agi");
            channel.answer();
            // The key is built from the register code, not the UN_ code, so it matches the entry
            // stored for the service. For a given device the result is the same key that the
            // deregister-all handler deletes.
            String key = RedisUtils.getBusinessKey(SipUserBusinessEnum.SIMPLE_CALLBACK_ON_BUSY.getCode()) + CONNECTOR + dialApp.getCaller().getDeviceId();
            LOGGER.debug("redis-key[{}]", key);
            // The delete's outcome is not checked, so the success prompt plays even when no entry
            // existed.
            RedisUtils.jedisDelete(key);
            String[] voices = {VoiceFileEnum.G_UNREGISTER_SUCCESS.getCode()};
            channel.sendCommand(new PlaybackCommand(5, voices));
            return R.stop("遇忙回呼已取消，结束流程");
        }
        // Only requests for other business keys reach the next handler.
        return getNext().handle(dialApp, request, channel);
    }
}
