/*
 * Builds and runs the before-route chain. init scans this package for handler subclasses and
 * creates one instance of each with its no-argument constructor. It sorts all but the final
 * handler by ascending priority, links each handler to the next, and links the last one to the
 * final handler. handle passes every route to the head. These instances are reused for every call,
 * and handle must only be called after init.
 */
package com.zenvilix.asterisk.handler.before_route_chain;

import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.entity.Route;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Comparator;

import org.apache.commons.collections4.CollectionUtils;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.reflections.Reflections;
import org.reflections.scanners.Scanner;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 呼入拨号前的处理链
 * */
public class BeforeRouteResponsibilityChain {

    private final Logger LOGGER = LoggerFactory.getLogger(getClass());
    /**
     * Head of the chain; null until init runs.
     */
    private BeforeRouteHandler handler;

    /**
     * 处理请求
     * */
    public R handle(Route route, AgiRequest request, AgiChannel channel) throws AgiException {
        return handler.handle(route, request, channel);
    }

    /**
     * 初始化对应类型的业务处理链，通过反射根据类的优先级注册事件
     * */
    public void init() throws NoSuchMethodException, InvocationTargetException, InstantiationException, IllegalAccessException {
        Reflections reflections = new Reflections("com.zenvilix.asterisk.handler.before_route_chain", new Scanner[0]);
        ArrayList<Class<? extends BeforeRouteHandler>> handlers = new ArrayList<>(reflections.getSubTypesOf(BeforeRouteHandler.class));
        BeforeRouteHandler finalHandler = null;
        ArrayList<BeforeRouteHandler> list = new ArrayList<>();
        for (Class<? extends BeforeRouteHandler> handler : handlers) {
            // A subclass without an accessible no-argument constructor makes init throw.
            BeforeRouteHandler routeHandler = handler.getDeclaredConstructor().newInstance();
            if (!(routeHandler instanceof BeforeRouteFinalHandler)) {
                list.add(routeHandler);
            } else {
                finalHandler = routeHandler;
            }
        }
        // 如果没有实现类，则只处理最后一步
        if (CollectionUtils.isEmpty(list)) {
            // The final handler becomes the head, or null if the scan found none.
            this.handler = finalHandler;
            return;
        }
        // 按优先级从小到大排序
        list.sort(Comparator.comparingInt(BeforeRouteHandler::getPriority));
        int cnt = 0;
        // 取第一个handler
        this.handler = list.get(cnt);
        for (BeforeRouteHandler handler : list) {
            LOGGER.debug("初始化BeforeRoute业务处理责任链：class=[{}]", handler);
            // Linking three handlers A, B, C: A gets B, B gets C, and C, at the last index, gets
            // the final handler.
            if (cnt == list.size() - 1) {
                // 最后一个处理细节是Final类
                handler.setNext(finalHandler);
            } else {
                cnt++;
                handler.setNext(list.get(cnt));
            }
        }
    }
}
