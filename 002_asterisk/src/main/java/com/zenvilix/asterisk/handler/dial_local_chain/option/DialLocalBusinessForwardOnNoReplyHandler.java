/*
 * Sets the Dial timeout used before forwarding on no answer, and paging-group calls skip it.
 * Otherwise the callee's conditions are filtered to no-answer ones. These go through passes that
 * may call setTimeOut and drop entries, and the first leftover condition is then applied. The
 * forwarding service's voicemail and number checks run last and, when they apply, overwrite the
 * timeout with their own wait time or 20. Each setTimeout call replaces the earlier value, so the
 * last one to run decides.
 */
package com.zenvilix.asterisk.handler.dial_local_chain.option;

import com.zenvilix.asterisk.entity.DialLocalOption;
import com.zenvilix.asterisk.entity.GlsForwardService;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.entity.UmSipUserCallForwardCondition;
import com.zenvilix.asterisk.entity.UmSipUserForwardingService;
import com.zenvilix.asterisk.enums.AgiChannelParamValueEnum;
import com.zenvilix.asterisk.tools.RightUtils;

import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DialLocalBusinessForwardOnNoReplyHandler extends DialLocalOptionHandler {

	private final Logger LOGGER = LoggerFactory.getLogger(getClass());
	
	@Override
	public int getPriority() {
		return 50;
	}

	@Override
	public R handle(DialLocalOption business, AgiRequest request, AgiChannel channel) throws AgiException {
		LOGGER.debug("DialLocalOption无应答前转判断");
	    String pagingGroup = channel.getVariable("pagingGroup");
		if(StringUtils.equals(pagingGroup, "yes")) {
			LOGGER.debug("不进行前转");
			return this.getNext().handle(business, request, channel);
		}
		UmSipUserForwardingService umSipUserForwardingService = business.getUmSipUserForwardingService();
		GlsForwardService glsForwardService = business.getGlsForwardService();
		//获取分机无应答条件前转卡片
		List<UmSipUserCallForwardCondition> forwardConditions = business.getForwardConditions();
		if(forwardConditions != null) {
			//无应答条件前转卡片
			List<UmSipUserCallForwardCondition> anyCondition = forwardConditions.stream().filter(condition -> AgiChannelParamValueEnum.NO_ANSWER.getCode().equals(condition.getPhoneState())).collect(Collectors.toList());
			if(anyCondition != null) {
				//1.指定用户条件前转卡
				Iterator<UmSipUserCallForwardCondition> iterator = anyCondition.iterator();
				// Pass 1 handles conditions naming a specific caller number. Blank entries are
				// skipped and kept for later passes. Every other entry is removed whether or not
				// it matched, so a number-specific condition never reaches the fallback at the
				// end.
				while(iterator.hasNext()) {
					UmSipUserCallForwardCondition condition = iterator.next();
					String specifiedNum = condition.getSpecifiedNum();//指定号码
					if(specifiedNum == null || "".equals(specifiedNum)) {
						continue;
					}
					// Only when the caller number equals the specified number are the week and
					// then time checks applied, and a full match sets the timeout from this
					// condition.
					if(specifiedNum.equals(RightUtils.getCallerNum(request, business, channel))) {
						//主叫方的号码=指定号码，进行时间、周判断
						if(RightUtils.weekIsMatch(condition)) {
							//先进行周的判断
							if(RightUtils.timeIsMatch(condition)) {
								//再进行时间判断
								setTimeOut(business, umSipUserForwardingService, condition);
							}
						}
					}
					//移除，继续循环
					iterator.remove();
				}
				//2.一般条件前转卡
				iterator = anyCondition.iterator();
				while(iterator.hasNext()) {
					UmSipUserCallForwardCondition condition = iterator.next();
					String startTime = condition.getStartTime();//开始时间
					String endTime = condition.getEndTime();//结束时间
					
				}
				//3.周条件前转卡
				iterator = anyCondition.iterator();
				// Pass 3 checks week and time for a condition with a custom week, or with no week
				// but a start or end time other than the NULLZERO code, then removes it whether it
				// matched or not. Conditions with no week and both times null or NULLZERO stay in
				// the list.
				while(iterator.hasNext()) {
					UmSipUserCallForwardCondition condition = iterator.next();
					String startTime = condition.getStartTime();//开始时间
					String endTime = condition.getEndTime();//结束时间
					String selectWeek = condition.getSelectWeek();//自定义周
					if(selectWeek == null || "".equals(selectWeek)) {
						//进一步判断开始时间、结束时间
						if(startTime != null && (!AgiChannelParamValueEnum.NULLZERO.getCode().equals(startTime))) {
							//时间不为空，时间不为00:00
							//进行时间、周判断
							if(RightUtils.weekIsMatch(condition)) {
								//先进行周的判断
								if(RightUtils.timeIsMatch(condition)) {
									//再进行时间判断
									setTimeOut(business, umSipUserForwardingService, condition);
								}
							}
							iterator.remove();
						}else if (endTime != null && (!AgiChannelParamValueEnum.NULLZERO.getCode().equals(endTime))) {
							//时间不为空，时间不为00:00
							//进行时间、周判断
							if(RightUtils.weekIsMatch(condition)) {
								//先进行周的判断
								if(RightUtils.timeIsMatch(condition)) {
									//再进行时间判断
									setTimeOut(business, umSipUserForwardingService, condition);
								}
							}
							iterator.remove();
						}
					}else {
						//进行时间、周判断
						if(RightUtils.weekIsMatch(condition)) {
							//先进行周的判断
							if(RightUtils.timeIsMatch(condition)) {
								//再进行时间判断
								setTimeOut(business, umSipUserForwardingService, condition);
							}
						}
						iterator.remove();
					}
				}
				
				// Survivors have no specific number, no week and no usable time, and the first of
				// them sets the timeout without any check. For example, conditions A (specified
				// number 1001), B (week set) and C (nothing set) leave only C, which decides the
				// timeout unless the service checks below override it.
				if(anyCondition != null && anyCondition.size() > 0) {
					UmSipUserCallForwardCondition condition = anyCondition.get(0);
					setTimeOut(business, umSipUserForwardingService, condition);
				}
			}
		}
		//业务优先级判断
		if(umSipUserForwardingService != null) {
			//语音邮箱
			if(forwardVoiceMail(umSipUserForwardingService, glsForwardService)) {
				// When voicemail forwarding applies, its wait time is used, defaulting to 20 when
				// unset.
				Integer timeout = umSipUserForwardingService.getForwardingOnNoReplyVoiceMailboxWaitTime();
				business.setTimeout(timeout == null ? 20 : timeout);
			}
			//号码
			if(forwardNumber(umSipUserForwardingService, glsForwardService)) {
				// The number check runs after the voicemail check, so if both returned true the
				// number wait time would be the final value.
				Integer timeout = umSipUserForwardingService.getForwardingOnNoReplyNumberWaitTime();
				business.setTimeout(timeout == null ? 20 : timeout);
			}
		}
		return this.getNext().handle(business, request, channel);
	}

	/**
	 * 根据不同的条件选项设置不同的超时等待
	 * @param business
	 * @param umSipUserForwardingService
	 * @param condition
	 */
	private void setTimeOut(DialLocalOption business, UmSipUserForwardingService umSipUserForwardingService,
			UmSipUserCallForwardCondition condition) {
		// Example: a condition type equal to the USERNUMBER code takes the number wait time; any
		// other type, including null, takes the voicemail wait time; a null wait time becomes 20.
		String conditionType = condition.getConditionType();
		Integer timeout = null;
		if(AgiChannelParamValueEnum.USERNUMBER.getCode().equals(conditionType)) {
			timeout = umSipUserForwardingService.getForwardingOnNoReplyNumberWaitTime();
		}else {
			timeout = umSipUserForwardingService.getForwardingOnNoReplyVoiceMailboxWaitTime();
		}
		if(null == timeout) {
			//默认20
			timeout = 20;
		}
		business.setTimeout(timeout);
	}

	/**
	 * 是否本端号码，分机前转判断
	 * @param umSipUserForwardingService
	 * @return
	 */
	private boolean forwardNumber(UmSipUserForwardingService umSipUserForwardingService, GlsForwardService glsForwardService) {
		// Returns true only when number forwarding is enabled and one of these holds: voicemail
		// forwarding is disabled, the user priority is the NUMBER code, or the user priority is
		// null and the tenant-level priority is the NUMBER code.
		if(AgiChannelParamValueEnum.ENABLE.getCode().equals(umSipUserForwardingService.getForwardingOnNoReplyNumberService())) {
			//开通无应答号码前转			
			if(AgiChannelParamValueEnum.DISABLE.getCode().equals(umSipUserForwardingService.getForwardingOnNoReplyVoiceMailboxService())) {
				//没有开通无应答语音邮箱，默认本端号码
				return true;
			}
			if(AgiChannelParamValueEnum.NUMBER.getCode().equals(umSipUserForwardingService.getForwardingOnNoReplyPriority())) {
				//本端号码优先级高于语音邮箱
				return true;
			}
			if(umSipUserForwardingService.getForwardingOnNoReplyPriority() == null && AgiChannelParamValueEnum.NUMBER.getCode().equals(glsForwardService.getForwardingOnNoReplyPriority())) {
				//分机前转优先级为空且租户前转优先级为本端号码优先
				return true;
			}
		}
		return false;
	}

	/**
	 * 是否语音邮箱，分机前转判断
	 * @param umSipUserForwardingService
	 * @return
	 */
	private boolean forwardVoiceMail(UmSipUserForwardingService umSipUserForwardingService, GlsForwardService glsForwardService) {
		// Mirrors forwardNumber for voicemail. The user-level priority is matched against the
		// VOICE code and the tenant-level priority against the VOICEMAILBOX code.
		if(AgiChannelParamValueEnum.ENABLE.getCode().equals(umSipUserForwardingService.getForwardingOnNoReplyVoiceMailboxService())) {
			//开通无应答语音邮箱前转
			if(AgiChannelParamValueEnum.DISABLE.getCode().equals(umSipUserForwardingService.getForwardingOnNoReplyNumberService())) {
				//没有开通无应答号码前转，默认语音邮箱
				return true;
			}
			if(AgiChannelParamValueEnum.VOICE.getCode().equals(umSipUserForwardingService.getForwardingOnNoReplyPriority())) {
				//语音邮箱优先级高于本端号码
				return true;
			}
			if(umSipUserForwardingService.getForwardingOnNoReplyPriority() == null && AgiChannelParamValueEnum.VOICEMAILBOX.getCode().equals(glsForwardService.getForwardingOnNoReplyPriority())) {
				//分机前转优先级为空且租户前转优先级为语音邮箱优先
				return true;
			}
		}
		return false;
	}

}
