/*
 * Builds the pre-route handler chain once at startup and then hands each call to its head. init()
 * scans this package with Reflections for every PreRouteHandler subtype, creates one instance of
 * each, orders the ordinary handlers by ascending getPriority(), and links them so the
 * PreRouteFinalHandler instance comes last. handle() only delegates to the head, so init() must
 * run first or the handler field is still null.
 */
package com.zenvilix.asterisk.handler.pre_route_chain;

import com.zenvilix.asterisk.entity.PreRoute;
import com.zenvilix.asterisk.entity.R;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Comparator;

import org.apache.commons.collections4.CollectionUtils;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.reflections.Reflections;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PreRouteResponsibilityChain {
	private final Logger LOGGER = LoggerFactory.getLogger(getClass());
	
	private PreRouteHandler handler;

	public R handle(PreRoute preRoute, AgiRequest request, AgiChannel channel) throws AgiException {
		return handler.handle(preRoute, request, channel);
	}

	public void init() throws NoSuchMethodException, InvocationTargetException, InstantiationException,
			IllegalAccessException {
		Reflections reflections = new Reflections("com.zenvilix.asterisk.handler.pre_route_chain");
		ArrayList<Class<? extends PreRouteHandler>> handlers = new ArrayList<>(reflections.getSubTypesOf(PreRouteHandler.class));
		PreRouteHandler finalHandler = null;
		
		ArrayList<PreRouteHandler> list = new ArrayList<>();
		for (Class<? extends PreRouteHandler> handler : handlers) {
			// Each subtype found must be concrete and have an accessible no-argument constructor,
			// otherwise init() throws one of its declared reflection exceptions.
			PreRouteHandler preRouteHandler = handler.getDeclaredConstructor().newInstance();
			if (!(preRouteHandler instanceof PreRouteFinalHandler)) {
				list.add(preRouteHandler);
			} else {
				// If more than one final handler type is found, the one scanned last is kept.
				finalHandler = preRouteHandler;
			}
		}
		
		// With no ordinary handlers the head is the final handler itself, which is null if none
		// was found.
		if (CollectionUtils.isEmpty(list)) {
			this.handler = finalHandler;
			return;
		} 
		
		// Lower priority values run first; List.sort is stable, so equal priorities keep the scan
		// order.
		list.sort(Comparator.comparingInt(PreRouteHandler::getPriority));
		int cnt = 0;
		this.handler = list.get(cnt);

		for (PreRouteHandler handler : list) {
			LOGGER.debug("初始化PreRoute业务处理责任链：class=[{}]", handler);
			// With A(1), B(2), C(3): A links to B, B links to C, and C links to the final handler.
			if (cnt == list.size() - 1) {
				handler.setNext(finalHandler);
			} else {
				cnt++;
				handler.setNext(list.get(cnt));
			}
		}
	}

}
