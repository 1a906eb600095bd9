/*
 * Deletes consulting and bridge-backup marks in Redis when a hangup request arrives, choosing
 * which keys to delete from the channel state and the device part of the channel name; other
 * events go down the chain.
 */
package com.zenvilix.asterisk.handler.event_chain;

import com.zenvilix.asterisk.base.config.RedisPool;
import com.zenvilix.asterisk.base.enums.RedisKeyEnum;

import org.asteriskjava.manager.event.HangupRequestEvent;
import org.asteriskjava.manager.event.ManagerEvent;

import redis.clients.jedis.Jedis;

public class HangupRequestEventHandler extends EventHandler {
    private final static String CALL_NAME = "@from";

    @Override
    public void handle(ManagerEvent event) {
        if (event instanceof HangupRequestEvent) {
            final HangupRequestEvent hangupRequestEvent = (HangupRequestEvent) event;
            // Takes the text between the first slash and the first dash, so "SIP/1001-00000a1b"
            // gives "1001" and "Local/1001@from-internal-0001" gives "1001@from"; a channel name
            // without a slash throws here.
            String deviceId = hangupRequestEvent.getChannel().split("/")[1].split("-")[0];
            try (Jedis jedis = RedisPool.getJedisResource()) {
                if ("Up".equals(hangupRequestEvent.getChannelStateDesc()) && deviceId.contains(CALL_NAME)) {
                    // nothing to clean up for this case
                } else if ("Ring".equals(hangupRequestEvent.getChannelStateDesc()) || "Ringing".equals(hangupRequestEvent.getChannelStateDesc())) {
                    // Strips the marker so a ringing "1001@from" channel clears the same
                    // consulting key as plain "1001".
                    jedis.del(RedisKeyEnum.CONSULTING.getKey() + deviceId.replace(CALL_NAME, ""));
                } else if ("Up".equals(hangupRequestEvent.getChannelStateDesc()) && !deviceId.contains(CALL_NAME)) {
                    jedis.del(RedisKeyEnum.CONSULTING.getKey() + deviceId);
                    jedis.del(RedisKeyEnum.BRIDGE_BACKUP.getKey() + deviceId);
                }
            }
        } else {
            getNext().handle(event);
        }
    }
}
