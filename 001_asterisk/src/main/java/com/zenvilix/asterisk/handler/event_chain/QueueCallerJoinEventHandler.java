/*
 * Keeps, for each queue, a JSON list in Redis of the join events of callers in that queue,
 * appending each new join; the leave handler reads and prunes the same list. Other events go to
 * the next handler.
 */
package com.zenvilix.asterisk.handler.event_chain;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvilix.asterisk.base.config.RedisPool;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;
import org.asteriskjava.manager.event.ManagerEvent;
import org.asteriskjava.manager.event.QueueCallerJoinEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;

public class QueueCallerJoinEventHandler extends EventHandler {
    private final Logger LOGGER = LoggerFactory.getLogger(getClass());
    private final static Gson GSON = new Gson();

    @Override public void handle(ManagerEvent event) {
        if (event instanceof QueueCallerJoinEvent) {
            List<QueueCallerJoinEvent> queueCallerJoinEvents = null;
            final QueueCallerJoinEvent queueCallerJoinEvent = (QueueCallerJoinEvent) event;
            String queueName = queueCallerJoinEvent.getQueue();
            try (Jedis jedis = RedisPool.getJedisResource()) {
                // The queue name itself is the Redis key, with no prefix, so it shares one key
                // space with every other value in this Redis.
                String json = jedis.get(queueName);
                if (!ObjectUtils.isEmpty(json)) {
                    Type listType = new TypeToken<List<QueueCallerJoinEvent>>() {}.getType();
                    // The TypeToken keeps the element type, so entries come back as join events
                    // rather than generic maps.
                    queueCallerJoinEvents = GSON.fromJson(json, listType);
                } else {
                    queueCallerJoinEvents = new ArrayList<>();
                }
                queueCallerJoinEvents.add(queueCallerJoinEvent);
                // Read, append and write are separate calls, so the whole list is rewritten on
                // each join.
                jedis.set(queueName, GSON.toJson(queueCallerJoinEvents));
            }
            LOGGER.debug("Queue==============QueueCallerJoinEvent主叫加入{}", event);
        } else {
            getNext().handle(event);
        }
    }
}
