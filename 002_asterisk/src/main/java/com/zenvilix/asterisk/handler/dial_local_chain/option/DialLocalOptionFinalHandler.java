/*
 * Ends the Dial option chain: it logs and returns a success result without calling any further
 * handler.
 */
package com.zenvilix.asterisk.handler.dial_local_chain.option;

import com.zenvilix.asterisk.entity.DialLocalOption;
import com.zenvilix.asterisk.entity.R;

import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DialLocalOptionFinalHandler extends DialLocalOptionHandler {

	private final Logger LOGGER = LoggerFactory.getLogger(getClass());
	
	@Override
	public int getPriority() {
		// init takes this class out before sorting and links it after the last sorted handler, so
		// this value does not affect its position.
		return 999;
	}

	@Override
	public R handle(DialLocalOption option, AgiRequest request, AgiChannel channel) throws AgiException {
		LOGGER.debug("Dial Local Option Final Handler");
		return R.success();
	}

}
