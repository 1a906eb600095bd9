/*
 * Rewrites the display caller and then the callee with values the number conversion utilities
 * compute from the whole route, then passes the route to the next handler.
 */
package com.zenvilix.asterisk.handler.before_route_chain;

import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.entity.Route;
import com.zenvilix.asterisk.tools.NumberConversionUtils;

import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;

public class BeforeRouteNumberConversionHandler extends BeforeRouteHandler {
    @Override
    public int getPriority() {
        return 20;
    }

    @Override
    public R handle(Route route, AgiRequest request, AgiChannel channel) throws AgiException {
        route.setDisplayCaller(NumberConversionUtils.getNumber(route));
        // Runs after the caller has been set, so the callee computation sees the converted display
        // caller.
        route.setCallee(NumberConversionUtils.getExten(route));
        return getNext().handle(route, request, channel);
    }
}
