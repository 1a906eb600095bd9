/*
 * Reads the auto-record-tips channel variable and compares it with the YES code, then hands the
 * option on to the next handler in the chain.
 */
package com.zenvilix.asterisk.handler.dial_local_chain.option;

import com.zenvilix.asterisk.entity.DialLocalOption;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.enums.AgiChannelParamKeyEnum;
import com.zenvilix.asterisk.enums.AgiChannelParamValueEnum;

import org.apache.commons.lang3.StringUtils;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 自动录音提示音业务处理类
 *
 */
public class DailLocalAutoRecordTipsHandler extends DialLocalOptionHandler {

	private final Logger LOGGER = LoggerFactory.getLogger(getClass());
	
	@Override
	public int getPriority() {
		// Priority 15 places this handler after auto-answer (10) and before no-reply forwarding
		// (50) in the ascending sort done by init.
		return 15;
	}

	@Override
	public R handle(DialLocalOption option, AgiRequest request, AgiChannel channel) throws AgiException {
		String autoRecordTips = channel.getVariable(AgiChannelParamKeyEnum.AUTO_RECORD_TIPS.getCode());
		// The key and value both come from enum codes, and StringUtils.equals is null-safe, so an
		// unset variable just fails the match.
		if(StringUtils.equals(autoRecordTips, AgiChannelParamValueEnum.YES.getCode())){
		}
		return this.getNext().handle(option, request, channel);
	}

}
