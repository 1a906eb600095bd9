/*
 * Records a ringing channel when dialing begins. It stores the whole dial event as JSON under a
 * key built from the destination channel, and the dial end handler deletes that same key. Other
 * events are forwarded.
 */
package com.zenvilix.asterisk.handler.event_chain;

import com.google.gson.Gson;
import com.zenvilix.asterisk.base.config.RedisPool;
import com.zenvilix.asterisk.base.enums.RedisKeyEnum;

import org.asteriskjava.manager.event.DialBeginEvent;
import org.asteriskjava.manager.event.ManagerEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;

public class DialBeginHandler extends EventHandler {
    private final Logger LOGGER = LoggerFactory.getLogger(getClass());
    private static final Gson GSON = new Gson();

    @Override
    public void handle(ManagerEvent event) {
        if (event instanceof DialBeginEvent) {
            /*把正在振铃的通道放入到redis*/
            DialBeginEvent dialBeginEvent = (DialBeginEvent)event;
            // Slashes become dashes, so "PJSIP/1002-00000005" turns into "PJSIP-1002-00000005".
            // This is appended directly to the channel answer prefix.
            String key = dialBeginEvent.getDestination().replace("/","-");
            try (Jedis jedis = RedisPool.getJedisResource()){
                jedis.set(RedisKeyEnum.CHANNEL_ANSWER.getKey() + key,GSON.toJson(dialBeginEvent));

            }
            LOGGER.debug("通话已拨打在振铃中，产生的通道为:{}",dialBeginEvent.getDestination());
        } else {
            getNext().handle(event);
        }
    }
}
