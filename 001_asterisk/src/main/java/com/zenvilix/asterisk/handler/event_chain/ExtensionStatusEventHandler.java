/*
 * Records the latest device state from extension status events in Redis, or clears a consulting
 * mark when a consulting device goes idle; other events go to the next handler in the chain. The
 * device id is the first run of digits in the event's hint, and each Redis key is a key enum's
 * prefix followed by that id.
 */
package com.zenvilix.asterisk.handler.event_chain;

import com.zenvilix.asterisk.base.config.RedisPool;
import com.zenvilix.asterisk.base.enums.ExtensionStatus;
import com.zenvilix.asterisk.base.enums.RedisKeyEnum;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.asteriskjava.manager.event.ExtensionStatusEvent;
import org.asteriskjava.manager.event.ManagerEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;

public class ExtensionStatusEventHandler extends EventHandler {
    private final Logger LOGGER = LoggerFactory.getLogger(getClass());
    /**
     * Captures the first run of digits, so a hint such as "SIP/1001" yields "1001"; a hint with no
     * digits fails the find below and the event is dropped without any Redis work.
     */
    private final static Pattern PATTERN = Pattern.compile("(?<caller>\\d+)");

    @Override
    public void handle(ManagerEvent event) {
        if (event instanceof ExtensionStatusEvent) {
            ExtensionStatusEvent extensionStatusEvent = (ExtensionStatusEvent) event;
            String hint = extensionStatusEvent.getHint();
            Matcher matcher = PATTERN.matcher(hint);
            if (matcher.find()) {
                String deviceId = matcher.group("caller");
                String status = extensionStatusEvent.getStatus().toString();
                if (!ObjectUtils.isEmpty(deviceId)) {
                    try (Jedis jedis = RedisPool.getJedisResource()) {
                        final String consulting = jedis.get(RedisKeyEnum.CONSULTING.getKey() + deviceId);
                        // The consulting mark is removed only when it holds the in-use code and
                        // the new status equals the idle code; every other combination stores the
                        // status under the extension-state key and leaves any mark in place.
                        if (StringUtils.isNotEmpty(consulting) && consulting.equals(ExtensionStatus.DEVICE_STATE_INUSE.getCode())
                                && ExtensionStatus.DEVICE_STATE_IDLE.getCode().equals(status)) {
                            jedis.del(RedisKeyEnum.CONSULTING.getKey() + deviceId);
                        } else {
                            jedis.set(RedisKeyEnum.EXTENSION_STATE.getKey() + deviceId, status);
                        }
                    }
                }
            }
        } else {
            getNext().handle(event);
        }
    }
}
