/*
 * Last step of the route chain, reached when no earlier handler claimed the callee, so the number
 * is treated as not existing. In meeting mode it only logs and returns. Otherwise it answers the
 * channel and plays the number-not-exist prompt. Both paths return success and never delegate
 * further.
 */
package com.zenvilix.asterisk.handler.route_chain;

import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.entity.Route;
import com.zenvilix.asterisk.enums.AgiChannelParamKeyEnum;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;

import org.apache.commons.lang3.StringUtils;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RouteFinalHandler extends RouteHandler {
	private final Logger LOGGER = LoggerFactory.getLogger(getClass());

	@Override
	public R handle(Route route, AgiRequest request, AgiChannel channel) throws AgiException {
		LOGGER.debug("Route Final Handler");
		String meeting = channel.getVariable(AgiChannelParamKeyEnum.MEETING.getCode());
		// StringUtils.equals is null-safe, so an unset MEETING variable counts as not in meeting
		// mode; only the exact value "1" skips the prompt.
		if (StringUtils.equals(meeting, "1")) {
			LOGGER.info("会议模式，不播放语音提示，被叫不存在 - {}", route.getCallee());
			return R.success("被叫号码不存在");
		}
		LOGGER.info("被叫不存在 - {}", route.getCallee());
		// The channel is answered before playback so the caller can hear the prompt.
		channel.answer();
		String[] files = new String[] { VoiceFileEnum.G_NUMBER_NOT_EXIST.getCode() };
		channel.sendCommand(new PlaybackCommand(5, files));
		return R.success("被叫号码不存在");
	}

}
