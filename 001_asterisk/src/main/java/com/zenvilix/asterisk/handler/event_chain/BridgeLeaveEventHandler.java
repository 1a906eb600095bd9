/*
 * Clears the Redis bridge state when a channel leaves a bridge. It deletes the device's
 * console-group entries keyed by linked id and by unique id. If a swap id was recorded, it also
 * deletes the entry keyed by that id and then the swap key. If a forced-insert key exists for the
 * linked id, it removes the key and hangs up the stored channel on a new thread through the AMI
 * connection. Other events go to the next handler.
 */
package com.zenvilix.asterisk.handler.event_chain;

import com.zenvilix.asterisk.base.config.AmiConfig;
import com.zenvilix.asterisk.base.config.RedisPool;
import com.zenvilix.asterisk.base.enums.RedisKeyEnum;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.asteriskjava.manager.ManagerConnection;
import org.asteriskjava.manager.TimeoutException;
import org.asteriskjava.manager.action.HangupAction;
import org.asteriskjava.manager.event.BridgeLeaveEvent;
import org.asteriskjava.manager.event.ManagerEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;

public class BridgeLeaveEventHandler extends EventHandler {

    private final Logger LOGGER = LoggerFactory.getLogger(this.getClass());

    @Override
    public void handle(ManagerEvent event) {
        if (event instanceof BridgeLeaveEvent) {
            BridgeLeaveEvent bridgeLeaveEvent = (BridgeLeaveEvent) event;

            // The name deviceId is misleading: this holds the console-group prefix plus the device
            // id, for example prefix + "1001". Each entry is then addressed as this value + ":" +
            // id.
            String deviceId = RedisKeyEnum.BRIDGE_CONSOLE_GROUP.getKey() + bridgeLeaveEvent.getChannel().split("/")[1].split("-")[0];

            try (Jedis jedis = RedisPool.getJedisResource()) {
                jedis.del(deviceId + ":" + bridgeLeaveEvent.getLinkedId());
                jedis.del(deviceId + ":" + bridgeLeaveEvent.getUniqueId());
                Boolean swap = jedis.exists(RedisKeyEnum.SWAP_UNIQUEID.getKey() + bridgeLeaveEvent.getLinkedId());

                // The swapped entry is cleared only when the leaving channel's unique id differs
                // from the linked id and the bridge is not simple_bridge.
                if (swap && !bridgeLeaveEvent.getLinkedId().equals(bridgeLeaveEvent.getUniqueId()) && !bridgeLeaveEvent.getBridgeTechnology().equals("simple_bridge")){
                    jedis.del(deviceId + ":" + jedis.get(RedisKeyEnum.SWAP_UNIQUEID.getKey() + bridgeLeaveEvent.getLinkedId()));
                    jedis.del(RedisKeyEnum.SWAP_UNIQUEID.getKey() + bridgeLeaveEvent.getLinkedId());
                }

                String linkedId_key = RedisKeyEnum.FORCED_INSERT.getKey() + bridgeLeaveEvent.getLinkedId();
                if(jedis.exists(linkedId_key)){
                    String channel =  jedis.get(linkedId_key);
                    // The key is deleted before the hangup starts, so a later leave event on the
                    // same linked id finds no key and does not hang up again.
                    jedis.del(linkedId_key);
                    if(StringUtils.isNotBlank(channel)){
                        // The hangup runs on its own thread so that the wait of up to 60 seconds
                        // for the AMI response does not hold up event handling.
                        new Thread( new HangUp(channel)).start();
                    }
                }
            }
            LOGGER.debug("两通道已断开连接：{}", bridgeLeaveEvent.getLinkedId());
            return;
        }

        getNext().handle(event);
    }

    public class HangUp implements Runnable {
        private String channel;
        HangUp(String channel) { this.channel = channel;}

        @Override
        public void run() {
            try {
                HangupAction hangupAction = new HangupAction(channel);
                ManagerConnection managerConnection = AmiConfig.getConnection();
                // The call waits up to 60000 ms for a response. An IOException or TimeoutException
                // is only printed, and the channel may stay up.
                managerConnection.sendAction(hangupAction, 60000);
            } catch (IOException | TimeoutException e) {
                e.printStackTrace();
            }
        }
    }
}
