/*
 * Decides whether a local call to a callee with simple ringing enabled should go to flow ringing,
 * and if so hands the call to the dial application instead of the rest of the chain. It first
 * checks the callee's simple-ringing business flag, then looks up a flow-ring record for the
 * callee's device in the database. Only when both pass does it write a routing result to a channel
 * variable and send the dial command; in every other case it delegates unchanged to the next
 * handler.
 */
package com.zenvilix.asterisk.handler.dial_local_chain.business;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.entity.DialLocalBusiness;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.entity.RouteResult;
import com.zenvilix.asterisk.entity.UmSipUserRinging;
import com.zenvilix.asterisk.enums.AgiChannelParamKeyEnum;
import com.zenvilix.asterisk.enums.AgiInterfaceEnum;
import com.zenvilix.asterisk.enums.UscaleEntraceEnum;
import com.zenvilix.asterisk.exten_command.AgiCommand;
import com.zenvilix.asterisk.mappers.UmSipUserRingingMapper;
import com.zenvilix.asterisk.tools.UserBusinessUtils;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;

/**
 * 被叫开通顺振业务时，写入路由结果并转交 dial 应用处理
 */
public class DialLocalBusinessFlowRingHandler extends DialLocalBusinessHandler {
    @Override
    public int getPriority() {
        return 800;
    }

    @Override
    public R handle(DialLocalBusiness business, AgiRequest request, AgiChannel channel) throws AgiException {
        String deviceId = business.getCallee().getDeviceId();

        if(!UserBusinessUtils.isOpenSimpleBusiness(SipUserBusinessEnum.SIMPLE_RINGING.getCode(), business.getCallee())){
            return getNext().handle(business, request, channel);
        }

        // openFlowRing queries the database for each call that reaches this point, so callees
        // without simple ringing never trigger the query.
        if (openFlowRing(deviceId)){
            RouteResult result = new RouteResult();
            String uscaleEntrace = channel.getVariable(AgiChannelParamKeyEnum.ASTERISK_USCALE_ENTRACE.getCode());

            // Caller device and number are copied only when the call entered through the extension
            // entrance; otherwise those fields stay unset in the result.
            if(StringUtils.equals(UscaleEntraceEnum.EXTEN.getCode(), uscaleEntrace)){
                result.setDeviceId(business.getCaller().getDeviceId());
                result.setCaller(business.getCaller().getNumber());
            }

            result.setExten(channel.getVariable(AgiChannelParamKeyEnum.USCALE_CALLEE.getCode()));
            result.setBusinessKey(SipUserBusinessEnum.SIMPLE_FLOW_RINGING.getCode());
            // The result is written to the channel before the dial command is sent, so it is
            // already present on the channel when that command runs.
            channel.setVariable(AgiChannelParamKeyEnum.ROUTED_RESULT.getCode(), result.toString());

            channel.sendCommand(new AgiCommand(AgiInterfaceEnum.DIAL_APP.getApi()));

            return R.stop("被叫开通顺振，终止执行");
        }

        return getNext().handle(business, request, channel);
    }


    private boolean openFlowRing(String deviceId){
        SqlSession sqlSession = C3P0DataSourceFactory.openSession(true);
        // Try-with-resources on the existing session closes it on both returns, including the
        // early false.
        try(sqlSession) {
            UmSipUserRingingMapper mapper = sqlSession.getMapper(UmSipUserRingingMapper.class);
            UmSipUserRinging umSipUserRinging = mapper.queryFlowRing(deviceId);

            if (umSipUserRinging == null){
                return false;
            }
        }

        return true;
    }
}
