/*
 * Adds a music-on-hold option to the Dial string when the callee has external ring-back both
 * opened and registered. It chooses a custom class if its sound file exists on disk and the
 * default class otherwise.
 */
package com.zenvilix.asterisk.handler.dial_local_chain.option;

import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.entity.DialLocalOption;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.tools.FileUtils;
import com.zenvilix.asterisk.tools.UserBusinessUtils;

import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 彩铃业务处理类
 *
 */
public class DailLocalRtbHandler extends DialLocalOptionHandler {

	private final Logger LOGGER = LoggerFactory.getLogger(getClass());
	
	@Override
	public int getPriority() {
		// Priority 5 is the lowest shown, so this handler is first in the sorted option chain and
		// its m(...) text is appended before the others.
		return 5;
	}

	@Override
	public R handle(DialLocalOption option, AgiRequest request, AgiChannel channel) throws AgiException {
		LOGGER.debug("彩铃业务");

		if(checkDevice(option)) {
			LOGGER.debug("执行Dial Local 彩铃业务");
			// Either the alaw or the wav file is enough to select the custom class; with neither
			// present the default class is used.
			boolean isRbt = FileUtils.isExists("/datacenter/astvar/moh/g-rbt.alaw") || FileUtils.isExists("/datacenter/astvar/moh/g-rbt.wav");
			if(isRbt) {
				option.getOption().append("m(g-rtb)");
			}else {
				option.getOption().append("m(default)");
			}
		}
		return this.getNext().handle(option, request, channel);
	}

	private boolean checkDevice(DialLocalOption option) {
		// Both checks must pass: the service must be opened for the callee and also present in the
		// callee's registered businesses.
		if(!UserBusinessUtils.isOpenSimpleBusiness(SipUserBusinessEnum.EXTERNAL_RBT.getCode(), option.getCallee())) {
			return false;
		}
		return UserBusinessUtils.isRegisteredBusiness(SipUserBusinessEnum.EXTERNAL_RBT.getCode(), option.getCalleeRegisteredBusinesses());
	}

}
