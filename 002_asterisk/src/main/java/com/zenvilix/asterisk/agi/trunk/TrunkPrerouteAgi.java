/*
 * Before trunk routing, copies the dialled number from the AGI parameter into the USCALE_CALLEE
 * channel variable. When the caller ID number is non-blank, it also saves that number as the CDR
 * trunk caller number.
 */
package com.zenvilix.asterisk.agi.trunk;

import com.zenvilix.asterisk.enums.AgiChannelParamKeyEnum;

import org.apache.commons.lang3.StringUtils;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.asteriskjava.fastagi.BaseAgiScript;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TrunkPrerouteAgi extends BaseAgiScript {
    private final Logger log = LoggerFactory.getLogger(getClass());

    @Override
    public void service(AgiRequest request, AgiChannel channel) throws AgiException {
        log.debug("执行TrunkPreroute");

        String calleeNum = request.getParameter(AgiChannelParamKeyEnum.CALLEE_NUM.getCode());  // 拨打号码
        String caller = channel.getVariable(AgiChannelParamKeyEnum.CALLERID_NUM.getCode());
        if (StringUtils.isNotBlank(caller)){
            channel.setVariable(AgiChannelParamKeyEnum.CDR_TRUNK_CALLER_NUM.getCode(), caller);
        }
        // The callee variable is set whether or not the parameter was supplied.
        channel.setVariable(AgiChannelParamKeyEnum.USCALE_CALLEE.getCode(),calleeNum);

    }

}
