/*
 * Terminal node of the pre-route chain: it calls no further handler and ends with a success
 * result. Reaching it means no earlier handler stopped the call.
 */
package com.zenvilix.asterisk.handler.pre_route_chain;

import com.zenvilix.asterisk.entity.PreRoute;
import com.zenvilix.asterisk.entity.R;

import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PreRouteFinalHandler extends PreRouteHandler {
    private final Logger LOGGER = LoggerFactory.getLogger(getClass());

    @Override
    public int getPriority() {
        // 999 is the largest priority among the pre-route handlers shown.
        return 999;
    }

    @Override
    public R handle(PreRoute preRoute, AgiRequest request, AgiChannel channel) throws AgiException {
        LOGGER.debug("PreRoute Final Handler");
        return R.success();
    }
}
