/*
 * Removes the ringing-channel record when dialing ends. It uses the same destination-derived key
 * the dial begin handler wrote, so that key exists only while the call rings. Other events are
 * forwarded.
 */
package com.zenvilix.asterisk.handler.event_chain;

import com.zenvilix.asterisk.base.config.RedisPool;
import com.zenvilix.asterisk.base.enums.RedisKeyEnum;

import org.asteriskjava.manager.event.DialEndEvent;
import org.asteriskjava.manager.event.ManagerEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;

public class DialEndEventHandler extends EventHandler {
    private final Logger LOGGER = LoggerFactory.getLogger(getClass());
    @Override
    public void handle(ManagerEvent event) {
        if (event instanceof DialEndEvent) {
            /*已经接通，删除保存接通前的通道*/
            DialEndEvent dialEndEvent = (DialEndEvent)event;
            String key = dialEndEvent.getDestination().replace("/","-");
            try (Jedis jedis = RedisPool.getJedisResource()){
                // Deleting a key that was never written, such as when the begin event was not
                // seen, has no effect in Redis.
                jedis.del(RedisKeyEnum.CHANNEL_ANSWER.getKey() + key);

            }
            LOGGER.debug("通话已接通，删除通道:{}",dialEndEvent.getDestination());
        } else {
            getNext().handle(event);
        }
    }
}
