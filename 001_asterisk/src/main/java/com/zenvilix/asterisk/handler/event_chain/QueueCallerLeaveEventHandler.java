/*
 * Removes a leaving caller from the per-queue JSON list of join events that the join handler keeps
 * in Redis, matching on channel and queue; other events are passed down the chain.
 */
package com.zenvilix.asterisk.handler.event_chain;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvilix.asterisk.base.config.RedisPool;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.asteriskjava.manager.event.ManagerEvent;
import org.asteriskjava.manager.event.QueueCallerJoinEvent;
import org.asteriskjava.manager.event.QueueCallerLeaveEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;

public class QueueCallerLeaveEventHandler extends EventHandler {
    private final Logger LOGGER = LoggerFactory.getLogger(getClass());
    private final static Gson GSON = new Gson();

    @Override
    public void handle(ManagerEvent event) {
        if (event instanceof QueueCallerLeaveEvent) {
            final QueueCallerLeaveEvent queueCallerLeaveEvent = (QueueCallerLeaveEvent) event;
            try (Jedis jedis = RedisPool.getJedisResource()) {
                List<QueueCallerJoinEvent> queueCallerJoinEvents = null;
                String json = jedis.get(queueCallerLeaveEvent.getQueue());
                if (!ObjectUtils.isEmpty(json)) {
                    Type listType = new TypeToken<List<QueueCallerJoinEvent>>() {}.getType();
                    queueCallerJoinEvents = GSON.fromJson(json, listType);
                }
                // An absent or empty list means nothing is written back, so no key is created for
                // a queue with no recorded joins.
                if (!CollectionUtils.isEmpty(queueCallerJoinEvents)) {
                    for (QueueCallerJoinEvent joinEvent : queueCallerJoinEvents) {
                        if (queueCallerLeaveEvent.getChannel().equals(joinEvent.getChannel())
                                && queueCallerLeaveEvent.getQueue().equals(joinEvent.getQueue())) {
                            // Only the first matching entry is removed, and the break is required:
                            // continuing the for-each after a removal would throw
                            // ConcurrentModificationException.
                            queueCallerJoinEvents.remove(joinEvent);
                            break;
                        }
                    }
                    // The list is written back even when no entry matched, and a list emptied here
                    // is stored as "[]" rather than deleted.
                    jedis.set(queueCallerLeaveEvent.getQueue(), GSON.toJson(queueCallerJoinEvents));
                }
            }
            LOGGER.debug("Queue==============QueueCallerLeaveEvent主叫离开{}", event);
        } else {
            getNext().handle(event);
        }
    }
}
