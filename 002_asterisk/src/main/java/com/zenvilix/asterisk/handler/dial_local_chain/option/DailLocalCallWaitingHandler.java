/*
 * Adds the call_waiting music class to the Dial string when three things hold: the callee's device
 * is already in use or busy, the callee has simple call waiting registered, and external ring-back
 * is not registered. Whatever the outcome, the option then goes to the next handler.
 */
package com.zenvilix.asterisk.handler.dial_local_chain.option;

import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.entity.DialLocalOption;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.enums.SipUserDeviceState;
import com.zenvilix.asterisk.tools.UserBusinessUtils;

import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 呼叫等待
 *
 */
public class DailLocalCallWaitingHandler extends DialLocalOptionHandler {

	private final Logger LOGGER = LoggerFactory.getLogger(getClass());

	@Override
	public int getPriority() {
		return 100;
	}

	@Override
	public R handle(DialLocalOption option, AgiRequest request, AgiChannel channel) throws AgiException {
		if(checkDevice(option, channel)) {
			LOGGER.debug("执行Dial Local 呼叫等待");
			// The m(class) Dial option plays that music-on-hold class to the caller instead of
			// ringing until the callee answers.
			option.getOption().append("m(call_waiting)");
		}
		return this.getNext().handle(option, request, channel);
	}

	private boolean checkDevice(DialLocalOption option, AgiChannel channel) throws AgiException {
		String exten = option.getCallee().getDeviceId();
		// DEVICE_STATE is an Asterisk dialplan function; for device id 1001 this reads
		// DEVICE_STATE(PJSIP/1001).
		String deviceState = channel.getVariable("DEVICE_STATE(PJSIP/"+exten + ")");
		LOGGER.debug("呼叫等待判断 deviceState=[{}]", deviceState);
		if(SipUserDeviceState.DEVICE_STATE_INUSE.getCode().equals(deviceState) || SipUserDeviceState.DEVICE_STATE_BUSY.getCode().equals(deviceState)) {
			//占线或通话中
			if(!UserBusinessUtils.isRegisteredBusiness(SipUserBusinessEnum.SIMPLE_CALL_WAITING.getCode(), option.getCalleeRegisteredBusinesses())) {
				return false;
			}else if(UserBusinessUtils.isRegisteredBusiness(SipUserBusinessEnum.EXTERNAL_RBT.getCode(), option.getCalleeRegisteredBusinesses())) {
				return false;
			}else {
				return true;
			}
		}else {
			// Any other state, including an unset or unrecognised one, means no call waiting.
			return false;
		}
	}
}
