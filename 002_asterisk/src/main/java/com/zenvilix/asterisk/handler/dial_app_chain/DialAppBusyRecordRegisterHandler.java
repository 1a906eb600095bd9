/*
 * Handles the register and deregister requests for the busy-record call service, and passes any
 * other business key to the handler from getNext(). Both branches first require the caller to have
 * the simple registered-call-on-busy business open, and play the operation-failed prompt if it is
 * not. Registration copies the number stored under the caller's LAST_NUMBER Redis key into the
 * caller's LAST_NUMBER_REG key with a 1200-second lifetime. Deregistration deletes both keys, so
 * these two keys per caller are the only state the methods share. Each outcome ends with one
 * prompt played on the AGI channel.
 */
package com.zenvilix.asterisk.handler.dial_app_chain;

import com.zenvilix.asterisk.base.config.RedisPool;
import com.zenvilix.asterisk.base.enums.RedisKeyEnum;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.entity.DialApp;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.enums.AgiChannelParamKeyEnum;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;
import com.zenvilix.asterisk.tools.UserBusinessUtils;

import org.apache.commons.lang3.StringUtils;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;

public class DialAppBusyRecordRegisterHandler extends DialAppHandler {
    private final Logger LOGGER = LoggerFactory.getLogger(this.getClass());

    @Override
    public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {
        String businessKey = dialApp.getRouteResult().getBusinessKey();
        if (SipUserBusinessEnum.REGISTER_RCB_SERVICE.getCode().equals(businessKey)) {
            if (!UserBusinessUtils.isOpenSimpleBusiness(SipUserBusinessEnum.SIMPLE_REGISTERED_CALL_ON_BUSY.getCode(), dialApp.getCaller())) {
                operatorFail(channel);
                return R.success("登记遇忙寄存呼叫业务完成");
            }
            // 登记
            String callerNumber = dialApp.getCaller().getNumber();
            String FXS_FLASH_HOOK = channel.getVariable(AgiChannelParamKeyEnum.FXS_FLASH_HOOK.getCode());
            LOGGER.debug("FXS_FLASH_HOOK==>[{}]", FXS_FLASH_HOOK);
            // A blank or unset FXS_FLASH_HOOK counts as 1, so registration runs only when the
            // variable is exactly 0. For example, "0" registers, while "" or "1" plays the failure
            // prompt. A non-numeric value makes Integer.parseInt throw NumberFormatException out
            // of handle.
            int FXS_FLASH_HOOK_VALUE = StringUtils.isBlank(FXS_FLASH_HOOK) ? 1 : Integer.parseInt(FXS_FLASH_HOOK);
            if (FXS_FLASH_HOOK_VALUE == 0) {
                registerRcbService(channel, callerNumber);
            } else {
                LOGGER.error("登记遇忙寄存呼叫,不是拍叉进入寄存！");
                operatorFail(channel);
            }
            return R.success("登记遇忙寄存呼叫业务完成");
        } else if (SipUserBusinessEnum.DEREGISTER_RCB_SERVICE.getCode().equals(businessKey)) {
            if (!UserBusinessUtils.isOpenSimpleBusiness(SipUserBusinessEnum.SIMPLE_REGISTERED_CALL_ON_BUSY.getCode(), dialApp.getCaller())) {
                operatorFail(channel);
                return R.success("撤销遇忙寄存呼叫业务完成");
            }
            // 撤销
            String callerNumber = dialApp.getCaller().getNumber();
            deregisterRcbService(channel, callerNumber);
            return R.success("撤销遇忙寄存呼叫业务完成");
        }
        return getNext().handle(dialApp, request, channel);
    }

    /**
     * Requires a stored last number for the caller, and a blank or missing one fails. If the
     * registered copy already equals it, success is played without writing anything, so the
     * existing 1200-second expiry is not refreshed. Otherwise the number is recorded and success
     * is played.
     */
    private void registerRcbService(AgiChannel channel, String callerNumber) throws AgiException {
        String lastNumber = getLastNumber(callerNumber);
        //校验寄存号码是否存在
        if (StringUtils.isBlank(lastNumber)) {
            LOGGER.error("登记遇忙寄存呼叫,寄存号码不存在！");
            operatorFail(channel);
            return;
        }
        String regLastNumber = getRegLastNumber(callerNumber);
        if (StringUtils.isNotBlank(regLastNumber) && StringUtils.equals(regLastNumber, lastNumber)) {
            LOGGER.info("登记遇忙寄存呼叫,寄存号码已登记！");
            registerSuccess(channel);
            return;
        }
        //记录登记号码
        recordRegLastNumber(callerNumber, lastNumber);
        registerSuccess(channel);
    }

    private void deregisterRcbService(AgiChannel channel, String callerNumber) throws AgiException {
        //清理登记的号码
        unRegLastNumber(callerNumber);
        // 播放用户撤销遇忙寄存呼叫业务成功
        unregisterSuccess(channel);
    }


    /**
     * Returns null when the caller has no LAST_NUMBER key. The pooled Jedis connection is closed
     * by try-with-resources after each read.
     */
    private String getLastNumber(String callerNumber) {
        String key = RedisKeyEnum.LAST_NUMBER.getKey() + callerNumber;
        String LAST_NUMBER = null;
        try (final Jedis jedis = RedisPool.getJedisResource()) {
            LAST_NUMBER = jedis.get(key);
        }
        return LAST_NUMBER;
    }

    private String getRegLastNumber(String callerNumber) {
        String key = RedisKeyEnum.LAST_NUMBER_REG.getKey() + callerNumber;
        String REG_LAST_NUMBER = null;
        try (final Jedis jedis = RedisPool.getJedisResource()) {
            REG_LAST_NUMBER = jedis.get(key);
        }
        return REG_LAST_NUMBER;
    }

    /**
     * The order matters here. The registered number is set and given a 1200-second (20-minute)
     * expiry, and only then is the source LAST_NUMBER key deleted. A repeated registration
     * therefore finds no last number and fails until that key is written again.
     */
    private void recordRegLastNumber(String callerNumber, String calleeNumber) {
        try (final Jedis jedis = RedisPool.getJedisResource()) {
            String key = RedisKeyEnum.LAST_NUMBER_REG.getKey() + callerNumber;
            jedis.set(key, calleeNumber);
            jedis.expire(key, 1200);
            jedis.del(RedisKeyEnum.LAST_NUMBER.getKey() + callerNumber);
        }
    }

    /**
     * Deletes both keys unconditionally, and del on a missing key is harmless. Deregistering with
     * nothing registered therefore still plays the success prompt.
     */
    private void unRegLastNumber(String callerNumber) {
        try (final Jedis jedis = RedisPool.getJedisResource()) {
            jedis.del(RedisKeyEnum.LAST_NUMBER_REG.getKey() + callerNumber);
            jedis.del(RedisKeyEnum.LAST_NUMBER.getKey() + callerNumber);
        }
    }

    private void registerSuccess(AgiChannel channel) throws AgiException {
        channel.sendCommand(new PlaybackCommand(1, VoiceFileEnum.G_REGISTER_SUCCESS.getCode()));
    }

    private void unregisterSuccess(AgiChannel channel) throws AgiException {
        channel.sendCommand(new PlaybackCommand(1, VoiceFileEnum.G_UNREGISTER_SUCCESS.getCode()));
    }

    private void operatorFail(AgiChannel channel) throws AgiException {
        channel.sendCommand(new PlaybackCommand(1, VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()));
    }
}
