/*
 * Ends the before-route chain: it calls no next handler and reports success, so a route reaching
 * it has passed every earlier handler. Its priority is not used for placement, because the chain
 * builder links it last by its type.
 */
package com.zenvilix.asterisk.handler.before_route_chain;

import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.entity.Route;

import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BeforeRouteFinalHandler extends BeforeRouteHandler {
    @Override
    public int getPriority() {
        return 999;
    }

    private final Logger LOGGER = LoggerFactory.getLogger(getClass());

    @Override
    public R handle(Route route, AgiRequest request, AgiChannel channel) throws AgiException {
        LOGGER.debug("Before Route Final Handler");
        return R.success();
    }
}
