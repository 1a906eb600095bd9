/*
 * Route-chain step for calls whose callee-prefix configuration has the customer automatic
 * switchboard call property; every other call goes on to the next handler. On a match it strips
 * the configured prefix from the callee and looks up the device id of the resulting extension. It
 * then fills a RouteResult with caller, device and entry data, and writes that result, the script
 * name and the switch and outgoing-right flags into channel variables. It returns R.stop so the
 * dialplan continues into the Dial app.
 */
package com.zenvilix.asterisk.handler.route_chain;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.mappers.TmCalleePrefixConfigurationMapper;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.entity.Route;
import com.zenvilix.asterisk.entity.RouteResult;
import com.zenvilix.asterisk.enums.AgiChannelParamKeyEnum;
import com.zenvilix.asterisk.enums.AgiChannelParamValueEnum;
import com.zenvilix.asterisk.enums.AutomaticTypeEnum;
import com.zenvilix.asterisk.mappers.SipUserMapper;
import com.zenvilix.asterisk.tools.ChannelUtils;

import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RouteAppCustomeAutomaticHandler extends RouteHandler {

	private final Logger LOGGER = LoggerFactory.getLogger(getClass());

	@Override
	public R handle(Route route, AgiRequest request, AgiChannel channel) throws AgiException {
		TmCalleePrefixConfigurationMapper.TmCalleePrefixConfiguration tmCalleePrefixConfiguration = route.getTmCalleePrefixConfiguration();
		// A missing configuration, or a call property that does not equal this code, falls through
		// to the next handler.
		if ((tmCalleePrefixConfiguration != null)
				&& (SipUserBusinessEnum.VIRTUAL_USER_CUSTOMER_AUTOMATIC_SWITCHBOARD.getCode()
						.equals(tmCalleePrefixConfiguration.getCallProperty()))) {
			LOGGER.debug("自定义总机处理");
			RouteResult result = new RouteResult();
			String callee = route.getCallee();
			// Only a leading occurrence of the prefix is removed.
			String prefix = route.getTmCalleePrefixConfiguration().getPrefix();
			// With prefix "9", callee "98001" becomes "8001"; a callee that does not start with
			// the prefix stays as it is.
			if (callee.startsWith(prefix)) {
				callee = callee.substring(prefix.length());
			}
			result.setExten(callee);
			// The session is opened with auto-commit and closed by try-with-resources; if no SIP
			// user matches the extension, extenDeviceId stays unset.
			try (SqlSession session = C3P0DataSourceFactory.openSession(true)) {
				SipUserMapper userMapper = session.getMapper(SipUserMapper.class);
				SipUserMapper.UmSipUser extenUser = userMapper.getOne(result.getExten());
				if (extenUser != null) {
					result.setExtenDeviceId(extenUser.getDeviceId());
				}
			}
			String originalCallerNum = ChannelUtils.getOriginalCallerNum(channel);
			result.setCaller(originalCallerNum);
			// The AGI request's account code is recorded as the caller's device id.
			result.setDeviceId(request.getAccountCode());
			result.setUscaleEntrace(route.getUscaleEntrace());
			result.setBusinessKey(tmCalleePrefixConfiguration.getCallProperty());
			String scriptName = tmCalleePrefixConfiguration.getScriptName();
			// The script name goes into the automatic-number variable, and the callee variable
			// gets the number after the prefix is removed.
			channel.setVariable(AgiChannelParamKeyEnum.USCALE_AUTO_NUM.getCode(), scriptName);
			channel.setVariable(AgiChannelParamKeyEnum.USCALE_CALLEE.getCode(), callee);
			// ROUTED_MODE
			channel.setVariable(AgiChannelParamKeyEnum.ROUTED_MODE.getCode(),
					AgiChannelParamValueEnum.ROUTED_MODE_APP.getCode());
			// ROUTED_RESULT
			channel.setVariable(AgiChannelParamKeyEnum.ROUTED_RESULT.getCode(), result.toString());
			// The outgoing-right value is copied unchanged from the prefix configuration into the
			// channel.
			String vuOutgoingRight = tmCalleePrefixConfiguration.getVuOutgoingRight();
			// AUTOMATIC_VU_SWITCH
			channel.setVariable(AgiChannelParamKeyEnum.AUTOMATIC_VU_SWITCH.getCode(),
					AutomaticTypeEnum.AUTOMATIC_VU_SWITCH.getValue());
			// AUTOMATIC_VUOUTGOINGRIGHT
			channel.setVariable(AgiChannelParamKeyEnum.AUTOMATIC_VUOUTGOINGRIGHT.getCode(), vuOutgoingRight);
			// Stopping here ends the chain, so later route handlers do not see this call.
			return R.stop("RouteAppCustomeAutomaticHandler完毕，即将进入Dial APP");
		}
		// The next handler has to be set, and the final handler ends the chain without delegating.
		return getNext().handle(route, request, channel);
	}

}
