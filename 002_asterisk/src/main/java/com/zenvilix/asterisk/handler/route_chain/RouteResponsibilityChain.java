/*
 * Builds and runs the chain of route handlers. init scans this package for RouteHandler subclasses
 * and creates each one through its no-argument constructor. It links the ordinary handlers in the
 * order the scan returns them and attaches the RouteFinalHandler instance as the tail. handle then
 * delegates to the head, so init must run first or handler is still null.
 */
package com.zenvilix.asterisk.handler.route_chain;

import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.entity.Route;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.apache.commons.collections4.CollectionUtils;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.reflections.Reflections;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @see RouteFinalHandler 最后一个处理者
 */
public class RouteResponsibilityChain {

    private final Logger LOGGER = LoggerFactory.getLogger(this.getClass());

    private RouteHandler handler;

    public R handle(Route route, AgiRequest request, AgiChannel channel) throws AgiException {
        return handler.handle(route, request, channel);
    }

    public void init() throws NoSuchMethodException, InvocationTargetException, InstantiationException, IllegalAccessException {
        Reflections reflections = new Reflections("com.zenvilix.asterisk.handler.route_chain");
        ArrayList<Class<? extends RouteHandler>> handlers = new ArrayList<Class<? extends RouteHandler>>(
                reflections.getSubTypesOf(RouteHandler.class));
        RouteHandler finalHandler = null;
        ArrayList<RouteHandler> list = new ArrayList<RouteHandler>();
        for (Class<? extends RouteHandler> handler : handlers) {
            // Each subclass needs an accessible no-argument constructor. Any reflective failure
            // propagates out of init.
            RouteHandler routeHandler = handler.getDeclaredConstructor().newInstance();
            if (routeHandler instanceof RouteFinalHandler) {
                // If more than one subtype is a RouteFinalHandler, the last one seen becomes the
                // tail.
                finalHandler = routeHandler;
            } else {
                list.add(routeHandler);
            }
        }

        // When only the final handler was found, it becomes the whole chain. When nothing was
        // found, handler is null.
        if (CollectionUtils.isEmpty(list)) {
            this.handler = finalHandler;
            return;
        }

        // Example with list [A, B, C]: A becomes the head, A.next = B (cnt 1), B.next = C (cnt 2),
        // and C is at index size-1, so C.next = finalHandler. cnt moves in step with the loop, so
        // each handler links to its successor.
        int cnt = 0;
        this.handler = list.get(cnt);
        for (RouteHandler handler : list) {
            LOGGER.debug("初始化Route业务处理责任链：class=[{}]", handler);
            if (cnt == list.size() - 1) {
                // 最后一个责任处理者
                handler.setNext(finalHandler);
            } else {
                cnt++;
                handler.setNext(list.get(cnt));
            }
        }
    }
}
