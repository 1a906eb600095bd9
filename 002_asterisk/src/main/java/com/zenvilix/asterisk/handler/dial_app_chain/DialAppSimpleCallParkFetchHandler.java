/*
 * Retrieves a parked call for the caller. When the business key is the park-fetch code, it refuses
 * channels that carry a BLINDTRANSFER value and checks that the caller has the call-park service.
 * It then looks up a Redis entry keyed by the dialed device id to find the parking space. If a
 * space is found, the key is deleted and a ParkedCall command connects the caller to it. Each
 * failure path ends with R.error, and any other business key goes to the next handler.
 */
package com.zenvilix.asterisk.handler.dial_app_chain;

import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.base.utils.RedisUtils;
import com.zenvilix.asterisk.entity.DialApp;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.enums.AgiChannelParamKeyEnum;
import com.zenvilix.asterisk.exten_command.ParkedCallCommand;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;
import com.zenvilix.asterisk.tools.UserBusinessUtils;

import org.apache.commons.lang3.ObjectUtils;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 取回呼叫驻留
 * 根据被叫号码，到redis中查找，是否应该取回，再做具体处理
 *
 */
public class DialAppSimpleCallParkFetchHandler extends DialAppHandler {

    private final Logger LOGGER = LoggerFactory.getLogger(this.getClass());

    @Override
    public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {

        if (SipUserBusinessEnum.SIMPLE_CALL_PARK_FETCH.getCode().equals(dialApp.getRouteResult().getBusinessKey())) {
            String channelName = channel.getName();

            // 客户端驻留通道可以取回
            // 如果客户端使用转移，存在此参数，则无法取回
            // 此处暂时用于计算是否是驻留通道
            String blindTransfer = channel.getVariable(AgiChannelParamKeyEnum.BLINDTRANSFER.getCode());
            // The park handler reads this same variable to find who pressed the park key. Here a
            // non-empty value ends the fetch with R.error before any prompt or Redis access.
            if (!ObjectUtils.isEmpty(blindTransfer)) {
                LOGGER.error("取回呼叫驻留，BLINDTRANSFER不为空，取回驻留违法：channelName=[{}], blindTransfer=[{}]", channelName, blindTransfer);
                return R.error("取回呼叫驻留，BLINDTRANSFER不为空，取回驻留违法");
            }

            // 判断号码是否开通权限
            if (!UserBusinessUtils.isOpenSimpleBusiness(SipUserBusinessEnum.SIMPLE_CALL_PARK.getCode(), dialApp.getCaller())) {
                // The channel is answered before the failure prompt is sent. The same
                // answer-then-play order is used when no space is found.
                channel.answer();
                channel.sendCommand(new PlaybackCommand(2, VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()));

                LOGGER.error("取回呼叫驻留，取回驻留用户为开通呼叫驻留权限：channelName=[{}]", channelName);
                return R.error("取回呼叫驻留，取回驻留用户为开通呼叫驻留权限，取回驻留违法");
            }

            // 提取呼叫驻留号码
            String callee = dialApp.getCallee().getDeviceId();
            // The key is built from the dialed device id with the same helper the park handler
            // applies to the parker's device id.
            String key = RedisUtils.genParkKey(callee);
            String spaceNumber = RedisUtils.jedisQuery(key);
            LOGGER.debug("取回呼叫驻留，获取到驻留号为：channelName=[{}], key=[{}] spaceNumber=[{}]", channelName, key, spaceNumber);
            if (ObjectUtils.isEmpty(spaceNumber)) {
                channel.answer();
                channel.sendCommand(new PlaybackCommand(2, VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()));
                return R.error("取回呼叫驻留，驻留用户为空，取回驻留违法");
            }

            // 删除redis中的驻留号
            RedisUtils.jedisDelete(key);

            // 使用asterisk的驻留执行指令进行取回
            ParkedCallCommand command = new ParkedCallCommand(spaceNumber);
            channel.sendCommand(command);

            return R.success();

        } else {
            return getNext().handle(dialApp, request, channel);
        }
    }
}
