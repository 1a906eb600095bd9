/*
 * Builds and runs the ordered chain of local-call business handlers. init scans this package with
 * Reflections for every DialLocalBusinessHandler subclass, sets the one that is a
 * DialLocalBusinessFinalHandler aside as the tail, creates the rest, sorts them by ascending
 * getPriority and links each to the next with setNext. handle passes each call to the head of the
 * chain, so init must run before the first handle call.
 */
package com.zenvilix.asterisk.handler.dial_local_chain.business;

import com.zenvilix.asterisk.entity.DialLocalBusiness;
import com.zenvilix.asterisk.entity.R;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.reflections.Reflections;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description local呼叫业务
 */
public class DialLocalBusinessResponsibilityChain {

    private final Logger LOGGER = LoggerFactory.getLogger(getClass());

    /**
     * Head of the chain; null until init has run.
     */
    private DialLocalBusinessHandler handler;

    public DialLocalBusinessResponsibilityChain() {
    }

    public R handle(DialLocalBusiness business, AgiRequest request, AgiChannel channel) throws AgiException {
        return this.handler.handle(business, request, channel);
    }


    /***
     * 初始化责任链
     */
    public void init() throws IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException {

        Reflections reflections = new Reflections("com.zenvilix.asterisk.handler.dial_local_chain.business");
        List<Class<? extends DialLocalBusinessHandler>> handlers =
                new ArrayList<>(reflections.getSubTypesOf(DialLocalBusinessHandler.class));
        // Instances are created one class at a time until the final handler is found; if no
        // subclass is a final handler, this ends up holding the last instance created.
        DialLocalBusinessHandler finalHandler = null;
        for (Class<? extends DialLocalBusinessHandler> h : handlers) {
            // Each handler class needs a no-argument constructor that can be called from here.
            finalHandler = h.getDeclaredConstructor().newInstance();
            if (finalHandler instanceof DialLocalBusinessFinalHandler) {
                handlers.remove(h);
                break;
            }
        }
        List<DialLocalBusinessHandler> list = new ArrayList<>();
        for (Class<? extends DialLocalBusinessHandler> h : handlers) {
            list.add(h.getDeclaredConstructor().newInstance());
        }
        // When the final handler is the only subclass, it alone becomes the chain.
        if (CollectionUtils.isEmpty(list)) {
            this.handler = finalHandler;
            return;
        }
        // Lower values run first, for example the PBX group handler at 20 ahead of the secretary
        // handler at 70.
        list.sort(Comparator.comparingInt(DialLocalBusinessHandler::getPriority));
        int cnt = 0;
        this.handler = list.get(cnt);
        for (DialLocalBusinessHandler h : list) {
            LOGGER.debug("初始化Dial Local Business业务处理责任链：class=[{}]", h);
            // cnt equals the index of h at each check, so ++cnt links h to the element after it,
            // and the last sorted handler is linked to the final handler.
            if (cnt == list.size() - 1) {
                h.setNext(finalHandler);
            } else {
                h.setNext(list.get(++cnt));
            }
        }
    }
}
