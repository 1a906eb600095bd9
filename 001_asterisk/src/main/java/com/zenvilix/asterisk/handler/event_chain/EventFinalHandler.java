/*
 * Ends the handler chain. It accepts any event and does nothing, so unmatched events are dropped
 * without calling a next handler.
 */
package com.zenvilix.asterisk.handler.event_chain;

import org.asteriskjava.manager.event.ManagerEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventFinalHandler extends EventHandler {
    private final Logger LOGGER = LoggerFactory.getLogger(getClass());
    /**
     * 最后一层，不需要分发事件了
     * @param event 需要处理的事件
     */
    @Override
    public void handle(ManagerEvent event) {
    }
}
