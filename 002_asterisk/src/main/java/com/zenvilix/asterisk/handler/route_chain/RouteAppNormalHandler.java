/*
 * Route-chain step for feature codes that need no routing logic of their own, such as service
 * registration and cancellation, forwarding, paging, hunt groups, hotlines and number queries. If
 * the callee-prefix configuration's call property is in the NORMALAPP list, it strips the prefix
 * from the callee and resolves the device id of the remaining extension. It builds a RouteResult
 * with the configuration, caller, caller device, business key and entry point, and writes it to
 * the channel along with the app routing mode. It then returns R.stop so the dialplan goes on into
 * the Dial app; otherwise the call passes to the next handler.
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
import com.zenvilix.asterisk.mappers.SipUserMapper;
import com.zenvilix.asterisk.tools.ChannelUtils;

import java.util.Arrays;
import java.util.List;

import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RouteAppNormalHandler extends RouteHandler {
	private final Logger LOGGER = LoggerFactory.getLogger(getClass());

	/**
	 * Call-property codes this handler accepts, checked with List.contains on every call, so the
	 * lookup scans the list in order. Entries that appear more than once do not change the result,
	 * and Arrays.asList gives a fixed-size list, so codes can only be added here in the source. A
	 * code listed both here and in a handler placed earlier in the chain is taken by that earlier
	 * handler.
	 */
	private final List<String> NORMALAPP = Arrays.asList(SipUserBusinessEnum.REGISTER_RTB.getCode(),
			SipUserBusinessEnum.REGISTER_RTB.getCode(), SipUserBusinessEnum.REGISTER_RTB.getCode(),
			SipUserBusinessEnum.CANCEL_RTB.getCode(), SipUserBusinessEnum.FORWARD_REFISTER_CFB_SERVICE.getCode(),
			SipUserBusinessEnum.FORWARD_DEREFISTER_CFB_SERVICE.getCode(),
			SipUserBusinessEnum.FORWARD_REFISTER_CFNR_SERVICE.getCode(),
			SipUserBusinessEnum.FORWARD_DEREFISTER_CFNR_SERVICE.getCode(),
			SipUserBusinessEnum.FORWARD_REFISTER_CFO_SERVICE.getCode(),
			SipUserBusinessEnum.FORWARD_DEREFISTER_CFO_SERVICE.getCode(),
			SipUserBusinessEnum.FORWARD_REFISTER_CFU_SERVICE.getCode(),
			SipUserBusinessEnum.FORWARD_DEREFISTER_CFU_SERVICE.getCode(),
			SipUserBusinessEnum.FORWARD_REFISTER_CFU_TO_LOCAL_NUMBER.getCode(),
			SipUserBusinessEnum.FORWARD_DEREFISTER_CFU_TO_LOCAL_NUMBER_FOR_SPECIFIED_NUMBERS.getCode(),
			SipUserBusinessEnum.FORWARD_DEREFISTER_CFU_TO_LOCAL_NUMBER_FOR_ALL_NUMBERS.getCode(),
			SipUserBusinessEnum.FORWARD_REFISTER_CTVMU_REGISTER.getCode(),
			SipUserBusinessEnum.FORWARD_DEREFISTER_CTVMU_SERVICE.getCode(),
			SipUserBusinessEnum.FORWARD_REFISTER_CTVMB_SERVICE.getCode(),
			SipUserBusinessEnum.FORWARD_DEREFISTER_CTVMB_SERVICE.getCode(),
			SipUserBusinessEnum.FORWARD_REFISTER_CTVMNR_SERVICE.getCode(),
			SipUserBusinessEnum.FORWARD_DEREFISTER_CTVMNR_SERVICE.getCode(),
			SipUserBusinessEnum.FORWARD_REFISTER_CALL_FORWARD_TO_VOICE_MAIL_BOX_ON_OFFLINE.getCode(),
			SipUserBusinessEnum.FORWARD_DEREFISTER_CALL_FORWARD_TO_VOICE_MAIL_BOX_ON_OFFLINE.getCode(),
			SipUserBusinessEnum.COMPLEX_CALL_OUT_RESTRICTION_UNREGISTER.getCode(), // 复杂呼出限制注销
			SipUserBusinessEnum.COMPLEX_CALL_OUT_RESTRICTION_REGISTER.getCode(), // 复杂呼出限制注册
			SipUserBusinessEnum.SIMPLE_CALL_WAITING_UNREGISTER.getCode(), // 通话等待注销
			SipUserBusinessEnum.SIMPLE_CALL_WAITING_REGISTER.getCode(), // 通话等待注册
			SipUserBusinessEnum.SIMPLE_ABSENT_USER_UNREGISTER.getCode(), // 缺席用户注销
			SipUserBusinessEnum.SIMPLE_ABSENT_USER_REGISTER.getCode(), // 缺席用户注册
			SipUserBusinessEnum.SIMPLE_ABBREVIATED_DIALING_REGISTER.getCode(), // 成员快拨注册
			SipUserBusinessEnum.SIMPLE_ABBREVIATED_DIALING_UNREGISTER.getCode(), // 成员快拨注销
			SipUserBusinessEnum.SIMPLE_ABBREVIATED_DIALING_UNREGISTER_ALL.getCode(), // 成员快拨注销所有
			SipUserBusinessEnum.SIMPLE_DO_NOT_DISTURB_REGISTER.getCode(), // 简单免打扰注册
			SipUserBusinessEnum.SIMPLE_DO_NOT_DISTURB_UNREGISTER.getCode(), // 简单免打扰注销
			SipUserBusinessEnum.ABBREVIATED_DIALING_PREFIX.getCode(),
			SipUserBusinessEnum.SIMPLE_CLOCK_REGISTER.getCode(), // 简单预约振铃注册
			SipUserBusinessEnum.SIMPLE_CLOCK_UNREGISTER.getCode(), // 简单预约振铃注销

			SipUserBusinessEnum.COMPLEX_ONLY_SERVICE_REGISTER.getCode(), // 直拨限制注册
			SipUserBusinessEnum.COMPLEX_ONLY_SERVICE_UNREGISTER.getCode(), // 直拨限制注销
			// 直拨限制全部注销
			SipUserBusinessEnum.COMPLEX_ONLY_SERVICE_UNREGISTER_ALL.getCode(),
			SipUserBusinessEnum.COMPLEX_DIRECT_MESSAGE.getCode(), // 复杂直播留言
			SipUserBusinessEnum.COMPLEX_VMS_ACCESS_CODE.getCode(),
			SipUserBusinessEnum.MEETING_CALL.getCode(), // 多方通话
			SipUserBusinessEnum.MANAGER_SECRETARY_MEETING.getCode(), // 多方通话 秘书 会议安排
			SipUserBusinessEnum.CALL_SOFT_CONSOLE_GROUP.getCode(), // 软总机
			SipUserBusinessEnum.VIRTUAL_USER_AUTOMATIC_SWITCHBOARD.getCode(), // 虚拟用户自动总机
			SipUserBusinessEnum.SIMPLE_DESIGNATED_PICKUP.getCode(), // 简单代答
			SipUserBusinessEnum.COMPLEX_COGROUP_PICKUP.getCode(), // 同组代答
			SipUserBusinessEnum.UN_SIMPLE_CALLBACK_ON_BUSY.getCode(), // 遇忙回叫
			SipUserBusinessEnum.UN_SIMPLE_CALLBACK_ON_NO_REPLY.getCode(), // 无应答回叫
			SipUserBusinessEnum.SIMPLE_CALL_PARK.getCode(), // 简单通话保持
			SipUserBusinessEnum.SIMPLE_CALL_PARK_FETCH.getCode(), // 简单取回通话保持
			SipUserBusinessEnum.PAGING_GROUP.getCode(), // 寻呼组
			SipUserBusinessEnum.REGISTER_PAGING_RIGHT.getCode(), // 寻呼接受权限注册
			SipUserBusinessEnum.DEREGISTER_PAGING_RIGHT.getCode(), // 寻呼接受权限注销
			SipUserBusinessEnum.CALL_HUNT_GROUP.getCode(), // 响应组
			SipUserBusinessEnum.SIGNIN_TOHUNT_GROUP.getCode(), // 加入响应组
			SipUserBusinessEnum.SIGNOUT_OFHUNT_GROUP.getCode(), // 退出响应组
			SipUserBusinessEnum.DEREGISTER_ALL_REGISTERED_SUPPLEMENTARY_SERVICES.getCode(), // 撤销所有已登记附加业务
			SipUserBusinessEnum.QUERY_LOCAL_PHONE_NUMBER.getCode(), // 查询本机号码
			SipUserBusinessEnum.QUERY_LOCAL_IP.getCode(), // 查询本机IP
			SipUserBusinessEnum.NUMBER_QUERY_SERVICE.getCode(), // 号码查询服务
			SipUserBusinessEnum.REGISTER_SECRETARY_SERVICE.getCode(), // 秘书功能登记
			SipUserBusinessEnum.DEREGISTER_SECRETARY_SERVICE.getCode(), // 秘书功能取消登记
			SipUserBusinessEnum.REGISTER_SECRETARY_STATION.getCode(), // 秘书分机登记
			SipUserBusinessEnum.DEREGISTER_SECRETARY_STATION.getCode(), // 秘书分机取消
			SipUserBusinessEnum.SIMPLE_INSERT.getCode(), // 插入
			SipUserBusinessEnum.SIMPLE_REMOVE.getCode(), // 消除
			SipUserBusinessEnum.SIMPLE_REPLACE.getCode(), // 替换
			SipUserBusinessEnum.REGISTER_INSTANT_HOTLINE.getCode(), // 即时热线登记
			SipUserBusinessEnum.DEREGISTER_INSTANT_HOTLINE.getCode(), // 即时热线取消登记
			SipUserBusinessEnum.REGISTER_DELAYED_HOTLINE.getCode(), // 延时热线登记
			SipUserBusinessEnum.DEREGISTER_DELAYED_HOTLINE.getCode(), // 延时热线取消登记
			SipUserBusinessEnum.REGISTER_RCB_SERVICE.getCode(), // 远程呼叫阻挡登记
			SipUserBusinessEnum.DEREGISTER_RCB_SERVICE.getCode(), // 远程呼叫阻挡取消登记
			SipUserBusinessEnum.CHANGE_PASSWORD.getCode() // 修改密码

	);

	@Override
	public R handle(Route route, AgiRequest request, AgiChannel channel) throws AgiException {
		TmCalleePrefixConfigurationMapper.TmCalleePrefixConfiguration tmCalleePrefixConfiguration = route.getTmCalleePrefixConfiguration();

		// A null configuration or a call property that is not in the list sends the call on to the
		// next handler unchanged.
		if ((tmCalleePrefixConfiguration != null) && NORMALAPP.contains(tmCalleePrefixConfiguration.getCallProperty())) {
			LOGGER.debug("无特殊逻辑Dial app，app name:[{}]", tmCalleePrefixConfiguration.getCallProperty());
			RouteResult result = new RouteResult();
			// The matched prefix configuration is kept on the result, so the serialized
			// ROUTED_RESULT can carry it to later dialplan steps.
			result.setTmCalleePrefixConfiguration(tmCalleePrefixConfiguration);
			String callee = route.getCallee();
			// USCALE_EXTEN gets the callee as dialled, before the prefix is removed, while
			// USCALE_CALLEE below gets the stripped number; both forms stay available on the
			// channel.
			channel.setVariable(AgiChannelParamKeyEnum.USCALE_EXTEN.getCode(), callee);
			// Only a leading occurrence of the prefix is removed.
			String prefix = route.getTmCalleePrefixConfiguration().getPrefix();
			// With prefix "*9", callee "*98001" becomes "8001"; if the callee does not start with
			// the prefix it is kept whole.
			if (callee.startsWith(prefix)) {
				callee = callee.substring(prefix.length());
			}
			result.setExten(callee);
			// An auto-commit session is opened for this single lookup and closed by
			// try-with-resources even if the mapper throws; when no SIP user matches the stripped
			// number, extenDeviceId stays unset.
			try (SqlSession session = C3P0DataSourceFactory.openSession(true)) {
				SipUserMapper userMapper = session.getMapper(SipUserMapper.class);
				SipUserMapper.UmSipUser extenUser = userMapper.getOne(result.getExten());
				if (extenUser != null) {
					result.setExtenDeviceId(extenUser.getDeviceId());
				}
			}
			// The caller number comes from the channel's original caller rather than from the AGI
			// request, and the request's account code is stored as the caller's device id.
			String originalCallerNum = ChannelUtils.getOriginalCallerNum(channel);
			result.setCaller(originalCallerNum);
			result.setDeviceId(request.getAccountCode());
			// The matched call property is carried as the business key, so the result says which
			// feature code was dialled.
			result.setBusinessKey(tmCalleePrefixConfiguration.getCallProperty());
			result.setUscaleEntrace(route.getUscaleEntrace());
			// The callee variable is set only after the prefix is removed, so it holds the same
			// number as the result's exten.
			channel.setVariable(AgiChannelParamKeyEnum.USCALE_CALLEE.getCode(), callee);
			// ROUTED_MODE
			channel.setVariable(AgiChannelParamKeyEnum.ROUTED_MODE.getCode(),
					AgiChannelParamValueEnum.ROUTED_MODE_APP.getCode());
			// ROUTED_RESULT
			channel.setVariable(AgiChannelParamKeyEnum.ROUTED_RESULT.getCode(), result.toString());
			// R.stop ends the route chain at this handler, so no later handler, including the
			// final one, runs for this call.
			return R.stop("RouteAppNormalHandler完毕，即将进入Dial APP");
		}
		// Relies on a next handler being set by the chain setup; the final handler ends the chain
		// without delegating.
		return getNext().handle(route, request, channel);
	}

}
