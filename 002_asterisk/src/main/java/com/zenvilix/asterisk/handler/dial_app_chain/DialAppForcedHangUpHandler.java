/*
 * Runs the forced-hangup business. When the route's business key is SIMPLE_REMOVE, an internal
 * caller with operator and forced-hangup rights can cut off the call the callee is in; any other
 * key goes to the next handler. It checks the USCALE_ENTRACE channel variable first, then the
 * caller's and callee's business rights. It then finds the callee's active bridge in Redis,
 * through keys made of prefix + device + ':' + linked id, checks the other party's rights and
 * hangs up the channel stored in that bridge record. Every refusal plays the operator-fail prompt
 * and returns R.stop, so the chain never goes on once the business key has matched.
 */
package com.zenvilix.asterisk.handler.dial_app_chain;

import com.google.gson.Gson;
import com.zenvilix.asterisk.base.config.RedisPool;
import com.zenvilix.asterisk.base.enums.RedisKeyEnum;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import org.asteriskjava.manager.event.BridgeEnterEvent;
import com.zenvilix.asterisk.entity.DialApp;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;
import com.zenvilix.asterisk.tools.PagingGroupUtils;
import com.zenvilix.asterisk.tools.UserBusinessUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.asteriskjava.manager.TimeoutException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;

public class DialAppForcedHangUpHandler extends DialAppHandler {

    private final Logger LOGGER = LoggerFactory.getLogger(this.getClass());

    /**
     * Gson instance shared by all handlers of this class; it turns the stored bridge JSON back
     * into a BridgeEnterEvent.
     */
    private static final Gson GSON = new Gson();

    @Override
    public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {

        //1、判断当前是不是属于简易拆业务
        if (SipUserBusinessEnum.SIMPLE_REMOVE.getCode().equals(dialApp.getRouteResult().getBusinessKey())) {
            LOGGER.debug("强拆业务");

            // Only an entrance value of exactly "exten" may go on. A missing variable is refused
            // as well, since StringUtils.equals treats null as unequal to "exten".
            String uscaleEntrace = channel.getVariable("USCALE_ENTRACE");
            if(!StringUtils.equals(uscaleEntrace,"exten")){
                operatorFail(channel);
                return R.stop("局外分机不允许强拆");
            }

            // 是否开启话务员权限，是否开启强拆，是否开启强拆逾越权限
            if (!UserBusinessUtils.isOpenSimpleBusiness(SipUserBusinessEnum.SIMPLE_TELEPHONIST.getCode(), dialApp.getCaller())) {
                operatorFail(channel);
                return R.stop("主叫号码未开通话务员权限，不允许强拆");
            }

            if (!UserBusinessUtils.isOpenSimpleBusiness(SipUserBusinessEnum.SIMPLE_REMOVE.getCode(), dialApp.getCaller())) {
                operatorFail(channel);
                return R.stop("主叫号码未开通强拆，不允许强拆");
            }

            // Unlike the two caller checks, this one refuses when the business is open, so a
            // callee with the forced-hangup limit is protected.
            if (UserBusinessUtils.isOpenSimpleBusiness(SipUserBusinessEnum.SIMPLE_REMOVE_LIMIT.getCode(), dialApp.getCallee())) {
                operatorFail(channel);
                return R.stop("被叫号码开启了强拆逾越，不允许强拆");
            }

            /*
            是不是所呼电话中的分机，如果不是怎么处理。
            1、获取当前呼叫的分机A，分机A正在通话。
            2、再获取当前通话的分机对应的号码B、C
            3、判断是否有人呼叫A进行拆线，有则走逻辑，没有则提示错误
            * */
            //1、获取当前呼叫的分机A，分机A正在通话。
            String callee = dialApp.getCallee().getDeviceId();
            try (Jedis jedis = RedisPool.getJedisResource()) {
                // The pattern matches every bridge key for the callee's device. If several keys
                // match, only the first entry of the returned set is used.
                List<String> list = new ArrayList<>(jedis.keys(RedisKeyEnum.BRIDGE_CONSOLE_GROUP.getKey() + callee + ":*"));
                if (!CollectionUtils.isEmpty(list)) {
                    String bridge_console_group_key = list.get(0);
                    String json = jedis.get(bridge_console_group_key);
                    if (StringUtils.isBlank(json)) {
                        operatorFail(channel);
                        return R.stop("强拆分机数据异常");
                    }
                    // For a key <prefix>8001:L1 the linked id is L1. That id then selects every
                    // bridge key of the same call.
                    String linkedId = bridge_console_group_key.substring(bridge_console_group_key.lastIndexOf(":") + 1);

                    //2、查询通话，根据分机名称查询另外一个分机或者号码
                    String backNumber = "";
                    // The first key for this linked id whose device id (a Local leg's "@from"
                    // dropped) is not the callee's is taken as the other party. If there is none,
                    // backNumber stays "" for the check below.
                    List<String> grouplist = new ArrayList<>(jedis.keys(RedisKeyEnum.BRIDGE_CONSOLE_GROUP.getKey() + "*:" + linkedId));
                    for (String item : grouplist) {
                        // Strips the prefix and the trailing ':' + linked id, then everything from
                        // '@' on; for example, <prefix>8002@from:L1 gives 8002.
                        String number = item.substring(RedisKeyEnum.BRIDGE_CONSOLE_GROUP.getKey().length(), item.lastIndexOf(":")).split("@")[0];
                        if (!number.equals(callee)) {
                            backNumber = number;
                            break;
                        }
                    }
                    //3、是否被叫号码对端开启强拆逾越
                    if (UserBusinessUtils.existSimpleBusiness(SipUserBusinessEnum.SIMPLE_REMOVE_LIMIT.getCode(), backNumber)) {
                        operatorFail(channel);
                        return R.stop("被叫号码对端开启了强拆逾越，不允许强拆");
                    }

                    //4、开始处理强拆的逻辑
                    BridgeEnterEvent bridgeEnterEvent = GSON.fromJson(json, BridgeEnterEvent.class);
                    if (ObjectUtils.isEmpty(bridgeEnterEvent)) {
                        operatorFail(channel);
                        return R.stop("强拆分机数据异常");
                    }
                    String channelInfo = bridgeEnterEvent.getChannel();
                    //执行强拆的业务
                    try {
                        // After the target channel is hung up, the operator's own channel runs the
                        // Busy application with 30 as its argument, and the handler stops.
                        PagingGroupUtils.hangUp(channelInfo);
                        channel.exec("Busy", "30");
                        return R.stop("强拆业务处理完成");
                    } catch (IOException | TimeoutException e) {
                        e.printStackTrace();
                        LOGGER.error("强拆业务异常:{}", e);
                        operatorFail(channel);
                        return R.stop("强拆业务异常");
                    }
                } else {
                    // No bridge key for the callee means it is not in a call, so there is nothing
                    // to cut.
                    operatorFail(channel);
                    return R.stop("强拆分机不在通话中");
                }
            }
        }
        // 传递给下一个处理器处理
        return this.getNext().handle(dialApp, request, channel);
    }

    /**
     * Plays the shared operator-fail voice prompt on the caller's channel; it is called before
     * every refusal in handle.
     */
    private void operatorFail(AgiChannel channel) throws AgiException {
        channel.sendCommand(new PlaybackCommand(1, VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()));
    }

}
