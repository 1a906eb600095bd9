/*
 * Holds one event chain in a static field. init builds the chain and calls its own init, and
 * eventHandle passes each manager event to it. init must run before any event arrives, otherwise
 * the field is still null.
 */
package com.zenvilix.asterisk.config;

import com.zenvilix.asterisk.handler.event_chain.EventResponsibilityChain;

import java.lang.reflect.InvocationTargetException;

import org.asteriskjava.manager.event.ManagerEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResponsibilityChainInit {
    private static EventResponsibilityChain eventResponsibilityChain;
    private static final Logger LOGGER = LoggerFactory.getLogger(ResponsibilityChainInit.class);

    private ResponsibilityChainInit() {
    }

    public static void init() throws IllegalAccessException, InstantiationException, InvocationTargetException, NoSuchMethodException {
        eventResponsibilityChain = new EventResponsibilityChain();
        eventResponsibilityChain.init();
    }

    public static void eventHandle(ManagerEvent event) {
        eventResponsibilityChain.handle(event);
    }
}
