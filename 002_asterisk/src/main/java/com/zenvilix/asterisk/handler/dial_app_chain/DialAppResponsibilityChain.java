/*
 * Builds and runs the dial-app chain of responsibility. init scans this package for DialAppHandler
 * subclasses, sets the DialAppFinalHandler aside, and links the other handlers through setNext,
 * ending at the final one. handle then passes each DialApp to the head, and each handler either
 * serves its business key or forwards to its next; init must run before handle.
 */
package com.zenvilix.asterisk.handler.dial_app_chain;

import com.zenvilix.asterisk.entity.DialApp;
import com.zenvilix.asterisk.entity.R;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.reflections.Reflections;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dial App业务职责链
 *
 */
public class DialAppResponsibilityChain {
    private final Logger LOGGER = LoggerFactory.getLogger(this.getClass());
    /**
     * Head of the chain; it stays null until init assigns it.
     */
    private DialAppHandler handler;

    public DialAppResponsibilityChain() {
    }

    public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {
        // For a plain object, ObjectUtils.isEmpty is true only when it is null, so a null DialApp
        // is refused before the chain is entered.
        if (ObjectUtils.isEmpty(dialApp)) {
            LOGGER.error("Dial App业务处理，接收到参数为空");
            return R.error();
        } else {
            return this.handler.handle(dialApp, request, channel);
        }
    }

    /**
     * 初始化
     */
    public void init() throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Reflections reflections = new Reflections("com.zenvilix.asterisk.handler.dial_app_chain");
        // Copied into an ArrayList so the final handler's class can be removed from it.
        List<Class<? extends DialAppHandler>> handlers = new ArrayList<>(reflections.getSubTypesOf(DialAppHandler.class));

        // 1. 先寻找终点
        DialAppHandler finalHandler = null;
        // Instantiates classes in turn through their no-arg constructors until one is a
        // DialAppFinalHandler. Its class is removed so it is not linked twice, and the break ends
        // the loop straight after the removal.
        for (Class<? extends DialAppHandler> h : handlers) {
            finalHandler = h.getDeclaredConstructor().newInstance();
            if (finalHandler instanceof DialAppFinalHandler) {
                handlers.remove(h);
                break;
            }
        }

        // 2. 将责任链处理类实例放入链表
        List<DialAppHandler> list = new ArrayList<>();
        for (Class<? extends DialAppHandler> h : handlers) {
            list.add(h.getDeclaredConstructor().newInstance());
        }

        // 3. 将责任链的业务处理类串起来
        int cnt = 0;
        // The head is the first element, so at least one non-final handler must exist. The order
        // follows the iteration of the set returned by getSubTypesOf.
        handler = list.get(cnt);
        for (DialAppHandler h : list) {
            LOGGER.debug("初始化Dial App业务处理责任链：class=[{}]", h);

            // cnt runs one step ahead as links are set. With three handlers, h0 gets next h1, h1
            // gets h2, and h2 (cnt 2 equals size-1) gets the final handler.
            if (cnt == list.size() - 1) {
                h.setNext(finalHandler);
            } else {
                h.setNext(list.get(++cnt));
            }
        }
    }
}
