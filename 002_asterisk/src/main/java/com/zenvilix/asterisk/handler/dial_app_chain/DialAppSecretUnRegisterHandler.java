/*
 * Handles the deregister-secretary business key in the dial-app chain and passes any other key to
 * the next handler. After checking that the caller has the simple secret business open, it reads
 * the dialed digits with '#' removed. A non-blank value is taken as the manager's number, and the
 * binding is cleared from the secretary's side. A blank value clears the binding held by the
 * calling manager. Every outcome plays one voice prompt on the channel and ends the chain with
 * R.stop or R.success.
 */
package com.zenvilix.asterisk.handler.dial_app_chain;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.entity.DialApp;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.entity.SipUserSecret;
import com.zenvilix.asterisk.enums.AgiChannelParamKeyEnum;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;
import com.zenvilix.asterisk.mappers.SipUserMapper;
import com.zenvilix.asterisk.mappers.UmSipUserSecretMapper;
import com.zenvilix.asterisk.tools.UserBusinessUtils;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DialAppSecretUnRegisterHandler extends DialAppHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(DialAppSecretUnRegisterHandler.class);

    /** 排斥某个业务的注册与使用 */
    private final String[] CONFLICT_REGISTERED_BUSINESS = new String[]{};

    @Override
    public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {
        // The constant is compared against the key, so a null business key does not match and the
        // call moves on to the next handler.
        if (SipUserBusinessEnum.DEREGISTER_SECRETARY_SERVICE.getCode().equals(dialApp.getRouteResult().getBusinessKey())) {
            LOGGER.debug("撤销秘书, dialApp=[{}]", dialApp.getRouteResult().getCaller());
            // The check uses the caller object from dialApp. A failure plays the generic failure
            // prompt and stops the chain before any database session is opened.
            boolean res = UserBusinessUtils.isOpenSimpleBusiness(SipUserBusinessEnum.SIMPLE_SECRET.getCode(), dialApp.getCaller());
            if (!res) {
                String[] files = {VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()};
                channel.sendCommand(new PlaybackCommand(2, files));
                return R.stop("撤销秘书，业务注册鉴权失败");
            }

            // try-with-resources closes the session on every return from either branch.
            try (SqlSession session = C3P0DataSourceFactory.openSession(true)) {
                String callee = channel.getVariable(AgiChannelParamKeyEnum.USCALE_CALLEE.getCode());
                // Stripping '#' decides the branch. For example, "8001#" becomes "8001" and takes
                // the secretary path, while a lone "#" becomes "" and takes the manager path.
                callee = callee.replace("#", "");
                if (!StringUtils.isBlank(callee)) {
                    return this.unRegisterSecret(dialApp,channel, session, callee);
                } else {
                    return this.unRegisterManage(dialApp, channel, session, callee);
                }

            }
        }
        // Only reached when the business key is not the deregister-secretary code.
        return this.getNext().handle(dialApp, request, channel);

    }

    /**
     * 经理方取消绑定
     */
    private R unRegisterManage(DialApp dialApp, AgiChannel channel, SqlSession session, String callee) throws AgiException {
        // 经理的deviceId
        String deviceId = dialApp.getCaller().getDeviceId();
        // The binding is found through the caller's device id as manager. If there is no binding,
        // the failure prompt plays and nothing is updated.
        UmSipUserSecretMapper sessionMapper = session.getMapper(UmSipUserSecretMapper.class);
        SipUserSecret sipUserSecret = sessionMapper.getByManage(deviceId);
        if (ObjectUtils.isEmpty(sipUserSecret)) {
            String[] files = {VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()};
            channel.sendCommand(new PlaybackCommand(2, files));
            return R.stop("撤销秘书，业务注册鉴权失败");
        }
        // The row is kept and updated in place: its type and secretary device id are blanked,
        // which leaves the manager with no secretary.
        sipUserSecret.setType("");
        sipUserSecret.setSecretDeviceId("");
        sessionMapper.updateById(sipUserSecret);

        String[] files = {VoiceFileEnum.G_UNREGISTER_SUCCESS.getCode()};
        channel.sendCommand(new PlaybackCommand(2, files));
        return R.success("撤销秘书，业务注册成功");
    }




    /**
     * 秘书方取消绑定
     */
    private R unRegisterSecret(DialApp dialApp, AgiChannel channel, SqlSession session, String manageNumber) throws AgiException {
        // 秘书的deviceId
        String deviceId = dialApp.getCaller().getDeviceId();
        SipUserMapper sipUserMapper = session.getMapper(SipUserMapper.class);

        // The dialed number must resolve to an existing SIP user. That user's device id is the one
        // the binding has to point at below.
        SipUserMapper.UmSipUser manageSip = sipUserMapper.getOne(manageNumber);
        if (ObjectUtils.isEmpty(manageSip)) {
            String[] files = {VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()};
            channel.sendCommand(new PlaybackCommand(2, files));
            return R.stop("撤销秘书，经理号码不存在");
        }
        UmSipUserSecretMapper sessionMapper = session.getMapper(UmSipUserSecretMapper.class);
        // The binding is found through the caller's device id on the secretary side, so a caller
        // with no binding as secretary is refused.
        SipUserSecret sipUserSecret = sessionMapper.getBySecret(deviceId);
        if (ObjectUtils.isEmpty(sipUserSecret)) {
            String[] files = {VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()};
            channel.sendCommand(new PlaybackCommand(2, files));
            return R.stop("撤销秘书，经理号码不存在");
        }
        // A secretary can only cancel the binding to the manager they actually dialed. A mismatch
        // plays the failure prompt and changes nothing.
        if (!sipUserSecret.getManageDeviceId().equals(manageSip.getDeviceId())) {
            String[] files = {VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()};
            channel.sendCommand(new PlaybackCommand(2, files));
            return R.stop("撤销秘书，经理号码不存在");
        }
        // 所有的都需要注册 撤销
        sipUserSecret.setType("");
        // The mirror of the manager path: type and manager device id are blanked in place, and
        // updateById writes them back.
        sipUserSecret.setManageDeviceId("");
        sessionMapper.updateById(sipUserSecret);

        String[] files = {VoiceFileEnum.G_UNREGISTER_SUCCESS.getCode()};
        channel.sendCommand(new PlaybackCommand(2, files));
        return R.success("撤销秘书，业务注册成功");
    }
}
