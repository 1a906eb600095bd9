/*
 * When the callee has the simple ringing business open, this handler makes the callee ring at the
 * same time as extra numbers. It looks up the ringing setup for the callee's device id, resolves
 * each configured number by its trigger type, and joins them to the callee's own dial number with
 * "&". It writes the result into the option's dial number and passes control on to the next
 * handler. A missing callee or device id stops the chain with a DialLocalAgiException.
 */
package com.zenvilix.asterisk.handler.dial_local_chain.option;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.entity.DialLocalOption;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.entity.UmSipUserRinging;
import com.zenvilix.asterisk.enums.SipUserRingingEnum;
import com.zenvilix.asterisk.exceptions.DialLocalAgiException;
import com.zenvilix.asterisk.mappers.SipUserMapper;
import com.zenvilix.asterisk.mappers.UmLocalNumberMapper;
import com.zenvilix.asterisk.mappers.UmSipUserRingingMapper;
import com.zenvilix.asterisk.tools.DBTools;
import com.zenvilix.asterisk.tools.UserBusinessUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 同振处理器，同振响铃号码后续追加
 */
public class DialLocalOptionSameRingHandler extends DialLocalOptionHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(DialLocalOptionSameRingHandler.class);


    /**
     * 处理器执行优先级
     *
     * @return
     */
    @Override
    public int getPriority() {
        return 110;
    }

    @Override
    public R handle(DialLocalOption option, AgiRequest request, AgiChannel channel) throws AgiException {
        SipUserMapper.UmSipUser callee = option.getCallee();
        if (callee==null){
            throw new DialLocalAgiException("被叫SIP不存在");
        }
        // The device id keys both the ringing-setup query and the lookup of the callee's own dial
        // number, so it must be present before either runs.
        String deviceId = callee.getDeviceId();
        if (StringUtils.isEmpty(deviceId)){
            throw new DialLocalAgiException("同振被叫DeviceId不存在");
        }
        // 是否开通简单业务同振
        if (!UserBusinessUtils.isOpenSimpleBusiness(SipUserBusinessEnum.SIMPLE_RINGING.getCode(),option.getCallee())) {
            // Without the business, the option goes on unchanged and no database session is
            // opened.
            LOGGER.debug("未开通简单业务振铃，执行完毕");
            return getNext().handle(option,request,channel);
        }
        // 查询同振配置
        try (SqlSession session = C3P0DataSourceFactory.openSession(true)) {
            // 同振号码查询mapper
            UmSipUserRingingMapper sipUserRingingMapper = session.getMapper(UmSipUserRingingMapper.class);
            // A null result means no ringing setup exists for this device.
            UmSipUserRinging simultaneous = sipUserRingingMapper.querySimultaneous(deviceId);
            // This is the base of the dial string; extra numbers are only ever appended after it.
            String dialNumber = DBTools.getDialNumber(deviceId);
            if (simultaneous == null) {
                // With no setup, the dial number stays as it was.
                return getNext().handle(option,request,channel);
            }
            // The ten fixed slots are collected in slot order, so the dial string follows that
            // order.
            List<String> nums = new ArrayList<>();
            nums.add(simultaneous.getNumberOne());
            nums.add(simultaneous.getNumberTwo());
            nums.add(simultaneous.getNumberThree());
            nums.add(simultaneous.getNumberFour());
            nums.add(simultaneous.getNumberFive());
            nums.add(simultaneous.getNumberSix());
            nums.add(simultaneous.getNumberSeven());
            nums.add(simultaneous.getNumberEight());
            nums.add(simultaneous.getNumberNine());
            nums.add(simultaneous.getNumberTen());
            // Blank slots (null, empty or whitespace only) are dropped before resolving, keeping
            // the order of the rest.
            List<String> collect = nums.stream().filter(StringUtils::isNotBlank).collect(Collectors.toList());
            // Example: base D and slots "A", blank, "B", where B resolves to an empty string,
            // gives "D&A". Numbers that resolve to empty are skipped, so the string never gets
            // "&&".
            StringBuilder sb = new StringBuilder(dialNumber);
            for (int i =0 ; i<collect.size();i++){
                // The same session is reused for every lookup, and the setup's one trigger type
                // applies to all its numbers.
                String number = getOriginNumber(session, collect.get(i), simultaneous.getTriggerType(), channel);
                if (!StringUtils.isEmpty(number)) {
                    sb.append("&").append(number);
                }
            }
            // This overwrites the dial number that later handlers will use.
            option.setDialNumber(sb.toString());
        }
        return getNext().handle(option,request,channel);
    }


    /**
     * 根据触发方式获取
     * @param session
     * @param numberOne
     * @param triggerType
     * @param channel
     * @return
     */
    private String getOriginNumber(SqlSession session, String numberOne, String triggerType, AgiChannel channel) {
        // A number found in the local-number table resolves through DBTools.getLocalNumber unless
        // the trigger type is TRIGGER_TYPE_OUTER. A number not found resolves as an outer number
        // through the channel unless the trigger type is TRIGGER_TYPE_INTRA. Any other case
        // returns "", which the caller skips. For example, a local number under TRIGGER_TYPE_OUTER
        // gives "".
        UmLocalNumberMapper umLocalNumberMapper = session.getMapper(UmLocalNumberMapper.class);
        // 查询本地号码
        UmLocalNumberMapper.UmLocalNumber localNumber = umLocalNumberMapper.getLocalNumberByNumber(numberOne);
        if(localNumber != null && !SipUserRingingEnum.TRIGGER_TYPE_OUTER.getCode().equals(triggerType)){
            return DBTools.getLocalNumber(localNumber);
        }
        if(localNumber == null && !SipUserRingingEnum.TRIGGER_TYPE_INTRA.getCode().equals(triggerType)){
            return DBTools.getOuterNumber(numberOne, channel);
        }
        return "";
    }
}
