/*
 * Handles the forced-replace business in the dial chain. When the route's business key matches, it
 * requires the call to come from an internal extension, the caller to hold both operator and
 * forced-replace rights, and the callee not to hold the exemption. It then reads the callee's
 * single bridge record from Redis and asks the shared AMI connection to bridge the calling channel
 * with the channel stored there. Most rejections play a failure prompt and every path in this
 * branch stops the chain. Other keys go to the next handler.
 */
package com.zenvilix.asterisk.handler.dial_app_chain;

import com.alibaba.fastjson.JSONObject;
import com.zenvilix.asterisk.base.config.AmiConfig;
import com.zenvilix.asterisk.base.config.RedisPool;
import com.zenvilix.asterisk.base.enums.RedisKeyEnum;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.entity.DialApp;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;
import com.zenvilix.asterisk.tools.UserBusinessUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.asteriskjava.manager.ManagerConnection;
import org.asteriskjava.manager.TimeoutException;
import org.asteriskjava.manager.action.BridgeAction;
import org.asteriskjava.manager.response.ManagerError;
import org.asteriskjava.manager.response.ManagerResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;

/**
 * 拨号应用-强替业务
 */
public class DialAppForcedReplaceHandler extends DialAppHandler {

    private final Logger LOGGER = LoggerFactory.getLogger(getClass());

    @Override
    public R handle(DialApp dialApp, AgiRequest agiRequest, AgiChannel agiChannel) throws AgiException {
        // The comparison starts from the enum code, so a null business key falls through to the
        // next handler instead of throwing.
        if (SipUserBusinessEnum.SIMPLE_REPLACE.getCode().equals(dialApp.getRouteResult().getBusinessKey())) {
            LOGGER.debug("强替业务");
            String uscaleEntrace = agiChannel.getVariable("USCALE_ENTRACE");
            // The USCALE_ENTRACE channel variable must be exactly "exten"; a null or any other
            // value is refused.
            if (!(StringUtils.equals(uscaleEntrace, "exten"))) {
                operatorFail(agiChannel);
                return R.stop("局外分机不允许强替");
            }
            // Three permission checks run in this order and the first failure stops: the caller
            // needs operator rights, the caller needs forced replace, and the callee must not have
            // the forced-replace limit.
            boolean openSimpleBusiness = UserBusinessUtils.isOpenSimpleBusiness(SipUserBusinessEnum.SIMPLE_TELEPHONIST.getCode(), dialApp.getCaller());
            if (!openSimpleBusiness) {
                operatorFail(agiChannel);
                return R.stop("主叫号码未开通话务员权限，不允许强替");
            }
            openSimpleBusiness = UserBusinessUtils.isOpenSimpleBusiness(SipUserBusinessEnum.SIMPLE_REPLACE.getCode(), dialApp.getCaller());
            if (!openSimpleBusiness) {
                operatorFail(agiChannel);
                return R.stop("主叫号码未开通强替，不允许强插");
            }
            openSimpleBusiness = UserBusinessUtils.isOpenSimpleBusiness(SipUserBusinessEnum.SIMPLE_REPLACE_LIMIT.getCode(), dialApp.getCallee());
            if (openSimpleBusiness) {
                operatorFail(agiChannel);
                return R.stop("被叫号码开启了强替逾越，不允许强插");
            }
            // The Redis key is built from the callee's device id, not its dialled number.
            String callee = dialApp.getCallee().getDeviceId();
            // 在redis中按前缀+callee+:*通配符查询key
            try (Jedis jedis = RedisPool.getJedisResource()) {
                // The key must match the prefix, the callee, ':' and any linked id. There must be
                // exactly one match: none means the callee is not in a call, and more than one is
                // refused.
                List<String> keys = new ArrayList<>(jedis.keys(RedisKeyEnum.BRIDGE_CONSOLE_GROUP.getKey() + callee + ":*"));
                if (CollectionUtils.isEmpty(keys)) {
                    // 强替分机不在通话中
                    operatorFail(agiChannel);
                    return R.stop("强替分机不在通话中");
                } else if (keys.size() != 1) {
                    // 一个分机只允许呼叫一个话机，不允许呼叫两个或两个以上
                    operatorFail(agiChannel);
                    return R.stop("查询到强替号码正在同时呼叫多个话机");
                }

                String key = keys.get(0);
                String value = jedis.get(key);
                JSONObject jsonObject = JSONObject.parseObject(value);
                // The stored JSON's "channel" field names the channel the caller's channel is
                // bridged with.
                String channel = jsonObject.getString("channel");
                if (StringUtils.isBlank(channel)) {
                    // A blank channel stops here without playing the failure prompt.
                    return R.stop("强替业务:桥接通道不存在，无法桥接");
                }
                try {
                    // agiRequest.getChannel() is the caller's own channel, so the caller is joined
                    // to the stored channel.
                    bridgeAdd(agiRequest.getChannel(), channel);
                } catch (IllegalStateException e) {
                    LOGGER.error("强替业务:桥接失败:{}", e.getMessage());
                    operatorFail(agiChannel);
                    return R.stop("强替业务:桥接失败");
                }
            } catch (Exception e) {
                // The outer catch also takes Redis, JSON parsing and prompt errors, and stops
                // without playing any prompt.
                e.printStackTrace();
                LOGGER.error("强替业务异常:{}", e);
                return R.stop("强替业务异常");
            }

            // A successful bridge also stops the chain, so no later handler sees this call.
            return R.stop("强替业务完成");
        }

        return getNext().handle(dialApp, agiRequest, agiChannel);
    }

    // 语音通知:业务操作失败
    private void operatorFail(AgiChannel agiChannel) throws AgiException {
        agiChannel.sendCommand(new PlaybackCommand(1, VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()));
    }

    /**
     * Sends a BridgeAction on the shared AMI connection and waits up to 60000 ms. A ManagerError
     * reply is rethrown as IllegalStateException carrying Asterisk's message, which handle turns
     * into a failure prompt.
     */
    private void bridgeAdd(String firstChannel, String secondChannel) throws IOException, TimeoutException {
        BridgeAction bridgeAAction = new BridgeAction(firstChannel, secondChannel);
        ManagerConnection managerConnection = AmiConfig.getConnection();
        ManagerResponse response = managerConnection.sendAction(bridgeAAction, 60000L);
        if (response instanceof ManagerError) {
            throw new IllegalStateException(response.getMessage());
        }
    }
}
