/*
 * Receives each ManagerEvent delivered by asterisk-java and forwards it unchanged to the static
 * ResponsibilityChainInit.eventHandle, keeping no state of its own.
 */
package com.zenvilix.asterisk.listener;

import com.zenvilix.asterisk.config.ResponsibilityChainInit;

import org.asteriskjava.manager.ManagerEventListener;
import org.asteriskjava.manager.event.ManagerEvent;

/**
 * @Description 消息监听类
 */

public class EventListener implements ManagerEventListener {

    @Override
    public void onManagerEvent(ManagerEvent managerEvent) {
        ResponsibilityChainInit.eventHandle(managerEvent);
    }
}
