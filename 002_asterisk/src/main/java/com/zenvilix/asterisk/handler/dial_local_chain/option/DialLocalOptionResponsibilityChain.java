/*
 * Builds and runs the Dial option chain. init scans the option package with Reflections and pulls
 * out the final handler. It instantiates the rest, sorts them by ascending priority and links each
 * to the next, with the final handler last. handle then starts at the head and each handler passes
 * control along. init must run before handle, since the head stays null until then.
 */
package com.zenvilix.asterisk.handler.dial_local_chain.option;

import com.zenvilix.asterisk.entity.DialLocalOption;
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

public class DialLocalOptionResponsibilityChain {

	private final Logger LOGGER = LoggerFactory.getLogger(getClass());
    // 责任链的头部
    private DialLocalOptionHandler handler;

    /**
     * 责任链统一处理入口，调用了责任链的头部处理方法，而头部处理方法内部实现了节点流转的逻辑
     */
    public R handle(DialLocalOption option, AgiRequest request, AgiChannel channel) throws AgiException {
        return handler.handle(option, request, channel);
    }

    /**
     * 初始化责任链，此处会进行扫描注册加载
     */
    public void init() throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // Every concrete subtype found under this package becomes a chain member, and each needs
        // an accessible no-argument constructor for getDeclaredConstructor().newInstance().
        Reflections reflections = new Reflections("com.zenvilix.asterisk.handler.dial_local_chain.option");
        List<Class<? extends DialLocalOptionHandler>> handlers = new ArrayList<>(reflections.getSubTypesOf(DialLocalOptionHandler.class));
        DialLocalOptionHandler finalHandler = null;
        for(Class<? extends DialLocalOptionHandler> h : handlers) {
            finalHandler = h.getDeclaredConstructor().newInstance();
            if(finalHandler instanceof DialLocalOptionFinalHandler) {
            	//获取最终的处理责任者
            	handlers.remove(h);
            	break;
            }
        }
        List<DialLocalOptionHandler> list = new ArrayList<>();
        for(Class<? extends DialLocalOptionHandler> h : handlers) {
        	// Fresh instances are created here, separate from the ones made while searching for
        	// the final handler.
        	list.add(h.getDeclaredConstructor().newInstance());
        }
        if(CollectionUtils.isEmpty(list)) {
        	// With no other handlers, the final handler alone becomes the head.
        	this.handler = finalHandler;
        	return;
        }
        // Lower priority runs first. For example, priorities 5, 10, 15, 50 and 100 give that
        // order, and the 100 handler then points at the final handler.
        list.sort(Comparator.comparingInt(DialLocalOptionHandler::getPriority));
        int cnt = 0;
        this.handler = list.get(cnt);
        for(DialLocalOptionHandler h : list) {
        	LOGGER.debug("初始化Dial Local Option业务处理责任链：class=[{}]", h);
        	// cnt tracks the position of h, so the last element gets the final handler and each
        	// earlier one gets the element after it.
        	if(cnt == list.size() - 1) {
        		h.setNext(finalHandler);
        		continue;
        	}
    		cnt++;
    		h.setNext(list.get(cnt));
        }
    }
}
