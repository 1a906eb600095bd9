/*
 * Diverts a call for a manager extension to that manager's secretary when the secretary service is
 * set up on both sides. handle checks, in order, that the callee has the simple secret business,
 * that a manager record exists, that the secretary's record points back to this manager, that the
 * secretary's SIP user exists and also has the business, and that the caller is not the secretary.
 * Any failed check passes the call to the next handler. When all pass, the call either enters the
 * secretary's queue or jumps to the secretary's number in the dialplan, and the chain stops.
 */
package com.zenvilix.asterisk.handler.dial_local_chain.business;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.entity.DialLocalBusiness;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.entity.SipUserSecret;
import com.zenvilix.asterisk.mappers.SipUserMapper;
import com.zenvilix.asterisk.mappers.UmSipUserSecretMapper;
import com.zenvilix.asterisk.tools.UserBusinessUtils;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description local呼叫业务：秘书台 请求被叫Ext获取Device ID，key：device id；
 */
public class DialLocalBusinessSecretHandler extends DialLocalBusinessHandler {

    private final Logger LOGGER = LoggerFactory.getLogger(getClass());

    @Override
    public int getPriority() {
        // Runs after handlers with smaller values, such as the PBX group handler at 20.
        return 70;
    }

    @Override
    public R handle(DialLocalBusiness business, AgiRequest request, AgiChannel channel) throws AgiException {
        LOGGER.debug("进入秘书业务");
        // The callee's device ID is the key for the manager lookup below.
        String exten = business.getCallee().getDeviceId();
        if (!UserBusinessUtils.isOpenSimpleBusiness(SipUserBusinessEnum.SIMPLE_SECRET.getCode(), business.getCallee())) {
            LOGGER.debug("秘书业务，经理未开通简单权限");
            return getNext().handle(business, request, channel);
        }
        try (SqlSession session = C3P0DataSourceFactory.openSession(true)) {
            //经理
            UmSipUserSecretMapper sessionMapper = session.getMapper(UmSipUserSecretMapper.class);
            SipUserSecret manage = sessionMapper.getByManage(exten);
            if (ObjectUtils.isEmpty(manage)) {
                // 经理未设置秘书，请求下一个责任链
                LOGGER.debug("秘书业务，经理未设置秘书");
                return getNext().handle(business, request, channel);
            }
            //秘书
            String secretDeviceId = manage.getSecretDeviceId();
            SipUserSecret secret = sessionMapper.getBySecret(secretDeviceId);
            // The pairing must hold from both sides: manager A naming secretary B is rejected if
            // B's own record names some other manager.
            if (ObjectUtils.isEmpty(secret) || !secret.getManageDeviceId().equals(manage.getDeviceId())) {
                // 经理设置的秘书错误，请求下一个责任链
                LOGGER.debug("秘书业务，经理设置秘书错误");
                return getNext().handle(business, request, channel);
            }
            SipUserMapper sipUserMapper = session.getMapper(SipUserMapper.class);
            SipUserMapper.UmSipUser umSipUser = sipUserMapper.getOneByDeviceId(secretDeviceId);
            if (ObjectUtils.isEmpty(umSipUser)) {
                // 经理设置的秘书不存在，请求下一个责任链
                LOGGER.debug("秘书业务，经理设置秘书不存在");
                return getNext().handle(business, request, channel);
            }
            if (!UserBusinessUtils.isOpenSimpleBusiness(SipUserBusinessEnum.SIMPLE_SECRET.getCode(), umSipUser)) {
                // 经理设置的秘书未开通业务，请求下一个责任链
                LOGGER.debug("秘书业务，秘书未开通业务");
                return getNext().handle(business, request, channel);
            }
            // 防止转义死循环
            if (business.getCaller().getNumber().equals(umSipUser.getNumber())) {
                // If the secretary is the one calling the manager, diverting would send the call
                // back to the caller, so it goes on to the next handler instead.
                return getNext().handle(business, request, channel);

            }
            // on sends the call through the secretary's queue; any other value, including null,
            // jumps straight to the secretary's number.
            if ("on".equals(secret.getOpenStation())) {
                // 60秒超时
                channel.queue("secretQueue:" + secretDeviceId + ",r,,," + 60);
                // The queue argument names secretQueue plus the secretary's device ID, uses
                // Asterisk's r option to play ringing instead of music on hold, and sets a
                // 60-second timeout in the fifth field.
                return R.stop("Secretarial business, clerk entering the secretary desk : " + secretDeviceId);
            } else {
                LOGGER.debug("秘书业务，跳转秘书号码");
                // Goto with an empty context argument restarts the dialplan at priority 1 of the
                // secretary's number.
                channel.exec("Goto", "", umSipUser.getNumber(), "1");
                return R.stop("Secretary service, change the called number to preroute : " + umSipUser.getNumber());
            }
        }
    }
}
