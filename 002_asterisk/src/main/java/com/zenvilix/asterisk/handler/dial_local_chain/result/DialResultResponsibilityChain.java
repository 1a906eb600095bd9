/*
 * Builds and runs the dial-result chain. init scans the result package for DialResultHandler
 * subtypes and instantiates each one. It keeps the DialResultFinalResultHandler instance aside,
 * sorts the rest by ascending priority, and links them so the last one points at the final
 * handler. handle then starts at the head, so init must run first, because handler stays null
 * until then.
 */
package com.zenvilix.asterisk.handler.dial_local_chain.result;

import com.zenvilix.asterisk.entity.DialResult;
import com.zenvilix.asterisk.entity.R;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.reflections.Reflections;
import org.reflections.scanners.Scanner;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DialResultResponsibilityChain {

    private final Logger LOGGER = LoggerFactory.getLogger(getClass());
    private DialResultHandler handler;


    public R handle(DialResult dialResult,
                             AgiRequest req,
                             AgiChannel cha)
            throws AgiException {
        return handler.handle(dialResult, req, cha);
    }

    public void init()
            throws NoSuchMethodException,
            InvocationTargetException,
            InstantiationException,
            IllegalAccessException {
        Reflections reflections = new Reflections("com.zenvilix.asterisk.handler.dial_local_chain.result", new Scanner[0]);
        Set<Class<? extends DialResultHandler>> handlers = reflections.getSubTypesOf(DialResultHandler.class);
        DialResultHandler finalHandler = null;
        List<DialResultHandler> list = new ArrayList<>();
        for (Class<? extends DialResultHandler> handler : handlers) {
            // Each subtype found needs a no-argument constructor; otherwise NoSuchMethodException
            // propagates out of init.
            DialResultHandler dialResultHandler =  handler.getDeclaredConstructor().newInstance();
            if (dialResultHandler instanceof DialResultFinalResultHandler) {
                finalHandler = dialResultHandler;
                continue;
            }
            list.add(dialResultHandler);
        }

        // With no ordinary handlers, the chain is only the final handler, or null if none was
        // found.
        if (CollectionUtils.isEmpty(list)) {
            this.handler = finalHandler;
            return;
        }
        list.sort(Comparator.comparingInt(DialResultHandler::getPriority));

        // Linking trace for sorted [A, B, C]: the head is A, A.next is B, and B.next is C. When
        // cnt equals size-1 (2), C.next becomes the final handler.
        int cnt = 0;
        this.handler = list.get(cnt);
        for (DialResultHandler handler : list) {
            LOGGER.debug("初始化Dial Local Result 责任链：class = [{}]", handler);
            if (cnt == list.size()-1) {
                handler.setNext(finalHandler);
                continue;
            }
            cnt++;
            handler.setNext(list.get(cnt));
        }

    }
}
