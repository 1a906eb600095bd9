/*
 * Builds and runs the event chain. init scans this package for handler subclasses and creates each
 * through its no-argument constructor. It links them in the set's iteration order and attaches the
 * final handler at the end. handle passes each event to the head, so init must run first.
 */
package com.zenvilix.asterisk.handler.event_chain;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.asteriskjava.manager.event.ManagerEvent;
import org.reflections.Reflections;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 使用责任链分发事件。
 */
public class EventResponsibilityChain {
    private final Logger LOGGER = LoggerFactory.getLogger(getClass());
    /**
     * 责任链的头节点
     */
    private EventHandler handler;


    public void handle(ManagerEvent event) {
        handler.handle(event);
    }


    public void init() throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // 取得对应的引用包
        Reflections reflections = new Reflections("com.zenvilix.asterisk.handler.event_chain");
        // 获得所有侦听器
        List<Class<? extends EventHandler>> handlers = new ArrayList<>(reflections.getSubTypesOf(EventHandler.class));
        //去除最后一个
        EventHandler finalHandler = null;
        // Classes are instantiated until the final handler is found. Its removal happens right
        // before break, so iteration never continues over the changed list.
        for(Class<? extends EventHandler> h : handlers){
            finalHandler = h.getDeclaredConstructor().newInstance();
            if(finalHandler instanceof EventFinalHandler){
                handlers.remove(h);
                break;
            }
        }
        int cnt = 0;
        List<EventHandler> list = new ArrayList<>();
        for(Class<? extends EventHandler> h : handlers) {
            list.add(h.getDeclaredConstructor().newInstance());
        }
        // An empty list makes get(0) throw, so at least one handler besides the final one must
        // exist.
        handler = list.get(cnt);
        for(EventHandler h : list) {
            LOGGER.debug("初始化Event责任链：class=[{}]", h);
            // 最后一个节点接到末尾处理器上
            if (cnt == list.size() - 1) {
                h.setNext(finalHandler);
                continue;
            }
            cnt++;
            h.setNext(list.get(cnt));
        }
    }
}
