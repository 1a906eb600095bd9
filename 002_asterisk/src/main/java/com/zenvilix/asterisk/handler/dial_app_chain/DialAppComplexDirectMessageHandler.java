/*
 * Handles direct voicemail. When the route's business key matches, it takes the original caller
 * number from the channel and the callee's device id from the dial app. It then hands the
 * recording to VoiceMailUtils.message and returns that call's result. With no callee it answers,
 * plays the number-not-exist prompt and stops; other keys go to the next handler.
 */
package com.zenvilix.asterisk.handler.dial_app_chain;

import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.entity.DialApp;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;
import com.zenvilix.asterisk.tools.ChannelUtils;
import com.zenvilix.asterisk.tools.VoiceMailUtils;

import org.apache.commons.lang3.ObjectUtils;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * ClassName: DialAppComplexDirectMessageHandler
 * </p>
 * <p>
 * Description: 直接留言
 * </p>
 */
public class DialAppComplexDirectMessageHandler extends DialAppHandler {
	private final Logger LOGGER = LoggerFactory.getLogger(getClass());
	
	@Override
	public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {
		if (SipUserBusinessEnum.COMPLEX_DIRECT_MESSAGE.getCode().equals(dialApp.getRouteResult().getBusinessKey())) {
			String callerIdNumber = ChannelUtils.getOriginalCallerNum(channel);
			String exten;
			String extenDeviceId;
			if (ObjectUtils.isEmpty(dialApp.getCallee())) {
				channel.answer();
				channel.sendCommand(new PlaybackCommand(2, VoiceFileEnum.G_NUMBER_NOT_EXIST.getCode()));
				return R.stop("(留言)被叫号码不存在");
			} else {
				// The callee number is used only for the debug log; the voicemail target is the
				// device id.
				exten = dialApp.getCallee().getNumber();
				extenDeviceId = dialApp.getCallee().getDeviceId();
			}

			LOGGER.debug("直接留言, 留言号码 - {}", exten);

			return VoiceMailUtils.message(channel, callerIdNumber, extenDeviceId, false);
		}
		return getNext().handle(dialApp, request, channel);
	}
}
