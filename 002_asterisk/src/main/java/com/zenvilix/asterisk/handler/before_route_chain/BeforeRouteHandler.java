/*
 * Base type of the before-route chain: each handler reports its priority and handles a route,
 * usually by passing it on to the handler set through setNext. Non-final handlers call
 * getNext().handle, so next must be linked before the first call.
 */
package com.zenvilix.asterisk.handler.before_route_chain;

import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.entity.Route;

import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;

public abstract class BeforeRouteHandler {
    /**
     * 下一个BeforeRoute处理
     * */
    protected BeforeRouteHandler next;

    /**
     * 优先级，越小越靠前
     * */
    public abstract int getPriority();

    public abstract R handle(Route route, AgiRequest request, AgiChannel channel) throws AgiException;

    public BeforeRouteHandler getNext() {
        return next;
    }
    public void setNext(BeforeRouteHandler next) {
        this.next = next;
    }
}
