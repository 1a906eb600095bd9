/*
 * Stores bridge state in Redis when a channel enters a bridge, as one link in a chain of event
 * handlers. For a BridgeEnterEvent, the bridge record is written under a console-group key built
 * from the channel's device id and the linked id. A waiting backup entry for that device is used
 * in place of the event and is then deleted. The swap unique id is also kept for bridges other
 * than simple_bridge. When the device id equals the account code, the channel is saved for caller
 * auto-recording. Any other event goes to the next handler.
 */
package com.zenvilix.asterisk.handler.event_chain;

import com.google.gson.Gson;
import com.zenvilix.asterisk.base.config.RedisPool;
import com.zenvilix.asterisk.base.enums.RedisKeyEnum;
import com.zenvilix.asterisk.base.utils.RedisUtils;

import org.apache.commons.lang3.StringUtils;
import org.asteriskjava.manager.event.BridgeEnterEvent;
import org.asteriskjava.manager.event.ManagerEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;

/**
 * @description: 两方向通道桥接
 */
public class BridgeEnterEventHandler extends EventHandler {

    private final Logger LOGGER = LoggerFactory.getLogger(this.getClass());

    private final static Gson GSON = new Gson();

    /**
     * @param event
     * @description 1. 如果存在二方挂起的备份桥接信息，将其转存到CONSOLE_GROUP下并删除备份
     * 2. 否则直接将本次桥接事件存入CONSOLE_GROUP下
     */
    @Override
    public void handle(ManagerEvent event) {
        if (event instanceof BridgeEnterEvent) {
            BridgeEnterEvent bridgeEnterEvent = (BridgeEnterEvent) event;

            // The device id is taken from the channel name. For example, "SIP/1001-00000005"
            // splits on "/" to give "1001-00000005", and then on "-" to give "1001".
            String deviceId = bridgeEnterEvent.getChannel().split("/")[1].split("-")[0];
            // Try-with-resources closes the Jedis connection, which hands it back to the pool even
            // if a Redis call throws.
            try (Jedis jedis = RedisPool.getJedisResource()) {
                // 1. 先判断是否是二方挂起后又恢复的
                if (jedis.exists(RedisKeyEnum.BRIDGE_BACKUP.getKey() + deviceId)) {
                    // 将备份的二方挂起恢复进行缓存
                    jedis.set(RedisKeyEnum.BRIDGE_CONSOLE_GROUP.getKey() + deviceId + ":" + bridgeEnterEvent.getLinkedId(),
                            jedis.get(RedisKeyEnum.BRIDGE_BACKUP.getKey() + deviceId));

                    // 删除备份信息缓存
                    jedis.del(RedisKeyEnum.BRIDGE_BACKUP.getKey() + deviceId);
                }
                else {
                    // 2. 如果不是二方挂起，则直接按常规存入桥接响应信息
                    jedis.set(RedisKeyEnum.BRIDGE_CONSOLE_GROUP.getKey() + deviceId + ":" + bridgeEnterEvent.getLinkedId(),
                            GSON.toJson(bridgeEnterEvent));
                }
                // 存入SWAP_uniqueId
                if (StringUtils.isNotBlank(bridgeEnterEvent.getSwapuniqueid()) && !bridgeEnterEvent.getBridgeTechnology().equals("simple_bridge")) {
                    // BridgeLeaveEventHandler reads this key by linked id. It uses the stored swap
                    // id to find and delete a third console-group entry.
                    jedis.set(RedisKeyEnum.SWAP_UNIQUEID.getKey() + bridgeEnterEvent.getLinkedId(),bridgeEnterEvent.getSwapuniqueid());
                }
            }
            // 主叫自动录音缓存
            if (StringUtils.equals(deviceId,bridgeEnterEvent.getAccountCode())){
                // This write goes through RedisUtils and sits outside the pooled connection block
                // above.
                RedisUtils.jedisSaveOrUpdate(RedisKeyEnum.CALLER_AUTO_RECORD_CHANNEL.getKey() + deviceId,bridgeEnterEvent.getChannel());
            }

            LOGGER.debug("两通道已桥接：{}", bridgeEnterEvent.getLinkedId());
            // Returning here ends the chain, so a bridge-enter event never reaches later handlers.
            return;
        }

        getNext().handle(event);
    }
}
