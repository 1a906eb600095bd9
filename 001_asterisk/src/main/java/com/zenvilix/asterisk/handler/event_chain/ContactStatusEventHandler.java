/*
 * Logs each contact status event with its user agent. When the contact URI holds a dotted IPv4
 * address, it logs that address too. Other events are forwarded.
 */
package com.zenvilix.asterisk.handler.event_chain;

import com.google.gson.Gson;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.asteriskjava.manager.event.ContactStatusEvent;
import org.asteriskjava.manager.event.ManagerEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ContactStatusEventHandler extends EventHandler {
    private final Logger LOGGER = LoggerFactory.getLogger(getClass());
    private final Gson GSON = new Gson();
    private final Pattern IP_PATTERN = Pattern.compile("(?<ip>\\d+\\.\\d+\\.\\d+\\.\\d+)");

    @Override
    public void handle(ManagerEvent event) {
        if (event instanceof ContactStatusEvent) {
            ContactStatusEvent statusEvent = (ContactStatusEvent) event;
            LOGGER.debug("ContactStatusEvent：[{}]，userAgent=[{}]", GSON.toJson(statusEvent), statusEvent.getUserAgent());
            Matcher matcher = IP_PATTERN.matcher(statusEvent.getUri());
            if (matcher.find()) {
                LOGGER.debug("IP地址为：ip=[{}]", matcher.group("ip"));
            }
        } else {
            getNext().handle(event);
        }
    }
}
