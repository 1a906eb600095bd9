/*
 * Routes calls for callees who have the exclusive one-number service through a separate dial
 * application instead of the normal dial-local chain. It builds a route result, writes it to a
 * channel variable, and then sends the AGI command for the dial application. The chain stops
 * there. Setting the ignore variable to YES on the channel bypasses this handler for that call.
 */
package com.zenvilix.asterisk.handler.dial_local_chain.business;

import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.entity.DialLocalBusiness;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.entity.RouteResult;
import com.zenvilix.asterisk.enums.AgiChannelParamKeyEnum;
import com.zenvilix.asterisk.enums.AgiChannelParamValueEnum;
import com.zenvilix.asterisk.enums.AgiInterfaceEnum;
import com.zenvilix.asterisk.enums.DialLocalIgnoreEnum;
import com.zenvilix.asterisk.enums.UscaleEntraceEnum;
import com.zenvilix.asterisk.exten_command.AgiCommand;
import com.zenvilix.asterisk.tools.UserBusinessUtils;

import org.apache.commons.lang3.StringUtils;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;

/**
 * @Description 独占一号通handler
 */
public class DialLocalBusinessComplexOnlyServiceHandler extends DialLocalBusinessHandler {
    @Override
    public int getPriority() {
        // Sits just before the dynamic-features handler at 710 and the final handler at 999.
        return 700;
    }

    @Override
    public R handle(DialLocalBusiness business, AgiRequest request, AgiChannel channel) throws AgiException {

        // Both conditions must hold. The callee has the service, and the channel's ignore variable
        // is not exactly YES, so an unset variable still counts as not ignored.
        if (UserBusinessUtils.isOpenComplexBusiness(SipUserBusinessEnum.COMPLEX_ONLY_SERVICE.getCode(), business.getCallee()) &&
                !AgiChannelParamValueEnum.YES.getCode().equals(channel.getVariable(DialLocalIgnoreEnum.IGNORE_ONLY_SERVICE.getKey()))) {
            // 声明路由对象
            RouteResult result = new RouteResult();
            // 获取入口
            String uscaleEntrace = channel.getVariable(AgiChannelParamKeyEnum.ASTERISK_USCALE_ENTRACE.getCode());
            // 分机入口时记录主叫
            if (StringUtils.equals(uscaleEntrace, UscaleEntraceEnum.EXTEN.getCode())) {
                // The caller's device and number are recorded only for extension entry. For other
                // entrances, such as trunk, these fields stay unset.
                result.setDeviceId(business.getCaller().getDeviceId());
                result.setCaller(business.getCaller().getNumber());
            }
            // 被叫号码
            result.setExten(channel.getVariable(AgiChannelParamKeyEnum.USCALE_CALLEE.getCode()));
            // 业务标识
            result.setBusinessKey(SipUserBusinessEnum.COMPLEX_ONLY_SERVICE.getCode());
            // 保存路由结果
            channel.setVariable(AgiChannelParamKeyEnum.ROUTED_RESULT.getCode(), result.toString());
            // 二次拨号
            channel.sendCommand(new AgiCommand(AgiInterfaceEnum.DIAL_APP.getApi()));
            // Stopping keeps later handlers from dialing the callee a second time.
            return R.stop("被叫开通一号通，终止执行");
        }

        return getNext().handle(business, request, channel);
    }
}
