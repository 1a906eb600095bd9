/*
 * Adds a pre-dial Gosub option to the Dial string when the channel is marked as a paging-group
 * call or as an auto-answer hunt-group call, then always passes the option on.
 */
package com.zenvilix.asterisk.handler.dial_local_chain.option;

import com.zenvilix.asterisk.entity.DialLocalOption;
import com.zenvilix.asterisk.entity.R;

import org.apache.commons.lang3.StringUtils;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DailLocalAutoAnswerHandler extends DialLocalOptionHandler {

	private final Logger LOGGER = LoggerFactory.getLogger(getClass());
	
	@Override
	public int getPriority() {
		return 10;
	}

	@Override
	public R handle(DialLocalOption option, AgiRequest request, AgiChannel channel) throws AgiException {
		String pagingGroup = channel.getVariable("pagingGroup");
		// StringUtils.equals is null-safe, so an unset variable simply does not match yes.
		if(StringUtils.equals(pagingGroup, "yes")) {
			//自动接听
			LOGGER.debug("执行Dial Local 自动摘机");
			// In Asterisk Dial options, b(context^exten^priority) runs a Gosub on each outbound
			// channel before it is dialed, here at header, addheader, priority 1.
			option.getOption().append("b(header^addheader^1)");
		}
		String autoOnHuntGroup = channel.getVariable("autoOnHuntGroup");
		if(StringUtils.equals(autoOnHuntGroup, "yes")) {
			//自动接听
			LOGGER.debug("执行Dial Local 自动摘机");
			// This is checked independently of the paging flag, so when both variables are yes the
			// same b(...) text is appended twice.
			option.getOption().append("b(header^addheader^1)");
		}
		return this.getNext().handle(option, request, channel);
	}

}
