/*
 * Stops a direct call when the callee has the simple do-not-disturb service registered and the
 * call is not a paging-group call. It first tries a conditional forward for conditions whose phone
 * state is doNotDisturb. If that gives no result, it answers the channel, plays the unreachable
 * prompt and returns a stop result. Every other case goes unchanged to the next business handler.
 */
package com.zenvilix.asterisk.handler.dial_local_chain.business;

import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.entity.DialLocalBusiness;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.entity.UmSipUserCallForwardCondition;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;
import com.zenvilix.asterisk.tools.RightUtils;
import com.zenvilix.asterisk.tools.UserBusinessUtils;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DialLocalBusinessSimpleDoNotDisturbHandler extends DialLocalBusinessHandler {

	private final Logger LOGGER = LoggerFactory.getLogger(getClass());
	
	@Override
	public int getPriority() {
		return 40;
	}

	@Override
	public R handle(DialLocalBusiness business, AgiRequest request, AgiChannel channel) throws AgiException {
		String pagingGroup = channel.getVariable("pagingGroup");
		// Any non-blank pagingGroup value, not only yes, skips the do-not-disturb check; only a
		// null, empty or whitespace-only value lets it run.
		if(StringUtils.isBlank(pagingGroup)) {
			if(UserBusinessUtils.isRegisteredBusiness(SipUserBusinessEnum.SIMPLE_DO_NOT_DISTURB.getCode(), business.getCalleeRegisteredBusinesses())){
				//呼叫开通单功能免打扰业务
				List<UmSipUserCallForwardCondition> forwardConditions = business.getForwardConditions();
				if(CollectionUtils.isNotEmpty(forwardConditions)) {
					String doNotDisturb = "doNotDisturb";
					// Only conditions whose phone state is exactly doNotDisturb count; if none
					// match, no forward is tried and the prompt path below runs.
					List<UmSipUserCallForwardCondition> forwards = forwardConditions.stream().filter(item -> doNotDisturb.equals(item.getPhoneState())).collect(Collectors.toList());
					if(forwards.size() > 0) {
						R conditionForward = RightUtils.conditionForward(business, channel, doNotDisturb, VoiceFileEnum.G_TRANSFERRING_OFFLINE, request);
						// A null result from the conditional forward means no forward applied, so
						// control falls through to the prompt instead of returning.
						if(conditionForward != null) {
							return conditionForward;
						}
					}
				}
				// The channel is answered before the playback command is sent, and returning
				// R.stop afterwards ends the chain without calling the next handler.
				channel.answer();
				String[] files = {VoiceFileEnum.G_UNREACHABLE_CALLING_LATER.getCode()};
				channel.sendCommand(new PlaybackCommand(2, files));
				return R.stop("被叫开通免打扰，不再继续执行");
			}else {
				return this.getNext().handle(business, request, channel);
			}
		}else {
			return this.getNext().handle(business, request, channel);
		}
	}

}
