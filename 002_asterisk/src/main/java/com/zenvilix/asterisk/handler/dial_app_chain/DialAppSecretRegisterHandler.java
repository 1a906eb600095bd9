/*
 * Handles the register-secretary-service key in two directions, chosen by the dialed digits. After
 * checking that the caller has SIMPLE_SECRET open and holds none of the conflicting registered
 * businesses, handle reads the dialed number from a channel variable and strips '#'. Digits
 * containing '*' go to registerSecret, where the caller names a manager and password; all others
 * go to registerManage, where the caller names a secretary. Both branches check that the other
 * party exists, then insert or update the caller's user-secret row keyed by device id and play the
 * success prompt. Each failure plays the failure prompt and returns a stop result.
 */
package com.zenvilix.asterisk.handler.dial_app_chain;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.enums.SecretEnum;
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
import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 登记秘书服务，【秘书注册经理】 or 【经理注册秘书】
 *
 */
public class DialAppSecretRegisterHandler extends DialAppHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger(DialAppSecretRegisterHandler.class);

    // 业务冲突的已注册
    private final String[] CONFLICT_REGISTERED_BUSINESS = {
            SipUserBusinessEnum.SIMPLE_ABSENT_USER.getCode(),
            SipUserBusinessEnum.SIMPLE_DO_NOT_DISTURB.getCode(),
            SipUserBusinessEnum.SIMPLE_CLOCK.getCode(),
            SipUserBusinessEnum.COMPLEX_SECRETARY_DESK.getCode()
    };

    @Override
    public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {
        // 判断是否是登记秘书业务
        if (SipUserBusinessEnum.REGISTER_SECRETARY_SERVICE.getCode().equals(dialApp.getRouteResult().getBusinessKey())) {
            LOGGER.debug("登记秘书, dialApp=[{}]", dialApp.getRouteResult().getCaller());

            // 1、鉴权：是否开通了秘书业务
            if (!UserBusinessUtils.isOpenSimpleBusiness(SipUserBusinessEnum.SIMPLE_SECRET.getCode(), dialApp.getCaller())
                    || UserBusinessUtils.isRegisteredBusiness(CONFLICT_REGISTERED_BUSINESS, dialApp.getCallerRegisteredBusinesses())
            ) {
                // Reached when SIMPLE_SECRET is not open for the caller, or when any code in
                // CONFLICT_REGISTERED_BUSINESS (absent user, do not disturb, clock, secretary
                // desk) is already registered. The prompt plays before the stop result is
                // returned.
                String[] files = new String[] {VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()};
                channel.sendCommand(new PlaybackCommand(2, files));
                return R.stop("登记秘书，业务注册鉴权失败");
            }

            // try-with-resources closes this session on every return inside the block, including
            // the early stops in both branches.
            try (SqlSession session = C3P0DataSourceFactory.openSession(true)) {
                // The dialed digits come from the channel variable named by USCALE_CALLEE, not
                // from the routed result.
                String exten = channel.getVariable(AgiChannelParamKeyEnum.USCALE_CALLEE.getCode());
                // Removes every '#', so "2343*6533#" becomes "2343*6533" and "8001#" becomes
                // "8001".
                String callee = exten.replace("#", "");  // 去掉号码中的#号

                // 分支1：如果【秘书】注册【经理】：『经理号码*密码』
                if (callee.contains("*")) {
                    // Any '*' selects the secretary branch: "2343*6533" goes to registerSecret,
                    // while "8001" has none and goes to registerManage.
                    return registerSecret(dialApp, channel, session, callee);
                }
                else {
                    // 分支2：如果【经理】注册【秘书】：『秘书号码』
                    return registerManage(dialApp, channel, session, callee);
                }
            }
        }

        // 继续下一个
        return this.getNext().handle(dialApp, request, channel);
    }

    // 经理注册秘书：秘书号码
    private R registerManage(DialApp dialApp, AgiChannel channel, SqlSession session, String callee) throws AgiException {
        // Here the caller is the manager and callee is the secretary's extension. The caller's
        // device id keys the user-secret row.
        String deviceId = dialApp.getCaller().getDeviceId();

        // 验证秘书的分机是否存在
        SipUserMapper sipUserMapper = session.getMapper(SipUserMapper.class);
        SipUserMapper.UmSipUser secretSip = sipUserMapper.getOne(callee);
        // If getOne finds no user for callee, the call ends with the failure prompt and nothing is
        // written to the user-secret table.
        if (ObjectUtils.isEmpty(secretSip)) {
            String[] files = new String[] {VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()};
            channel.sendCommand(new PlaybackCommand(2, files));
            return R.stop("登记秘书，秘书号码不存在");
        }

        // 写秘书分机到用户秘书表
        UmSipUserSecretMapper sessionMapper = session.getMapper(UmSipUserSecretMapper.class);
        // 用户秘书记录
        SipUserSecret sipUserSecret = sessionMapper.getByDeviceId(deviceId);
        // 新增用户秘书记录
        if (ObjectUtils.isEmpty(sipUserSecret)) {
            // When the caller has no row yet, a new one is built with type MANAGE and the
            // secretary's device id, then inserted.
            sipUserSecret = new SipUserSecret();
            sipUserSecret.setDeviceId(deviceId);
            sipUserSecret.setType(SecretEnum.MANAGE.getCode());
            sipUserSecret.setSecretDeviceId(secretSip.getDeviceId());
            sessionMapper.insert(sipUserSecret);
        }
        // 修改用户秘书记录
        else {
            // An existing row is switched to MANAGE and given the new secretary device id. This
            // branch does not reset the manage device id already on the loaded row.
            sipUserSecret.setType(SecretEnum.MANAGE.getCode());
            sipUserSecret.setSecretDeviceId(secretSip.getDeviceId());
            sessionMapper.updateById(sipUserSecret);
        }

        // 播放语音文件
        String[] files = new String[] {VoiceFileEnum.G_REGISTER_SUCCESS.getCode()};
        channel.sendCommand(new PlaybackCommand(2, files));
        return R.success("登记秘书，业务注册成功");
    }

    // 秘书注册：经理号码*密码
    private R registerSecret(DialApp dialApp, AgiChannel channel, SqlSession session, String callee) throws AgiException {
        String deviceId = dialApp.getCaller().getDeviceId();
        // Here the caller is the secretary. split drops trailing empty strings, so "2343*" yields
        // one element and fails the check below, while "2343*6533*99" yields three elements and
        // only the first two are used.
        String[] secrets = callee.split("\\*"); // 2343*6533
        // 缺少经理号码或密码
        if (secrets.length < 2) {
            String[] files = new String[] {VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()};
            channel.sendCommand(new PlaybackCommand(2, files));
            return R.stop("登记秘书，经理业务密码不正确");
        }
        String manageNumber = secrets[0];
        String password = secrets[1];

        // 验证经理分机是否存在、经理分机密码是否正确
        SipUserMapper sipUserMapper = session.getMapper(SipUserMapper.class);
        SipUserMapper.UmSipUser manageSip = sipUserMapper.getOne(manageNumber);
        // 经理分机是否存在
        if (ObjectUtils.isEmpty(manageSip)) {
            String[] files = new String[] {VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()};
            channel.sendCommand(new PlaybackCommand(2, files));
            return R.stop("登记秘书，经理号码不存在");
        }
        // 经理密码是否正确
        String managePassword = sipUserMapper.getSipUserPassword(manageNumber);
        // The digits after '*' must equal the value from getSipUserPassword for the manager
        // number. A mismatch fails, and so does a null stored value, since equals(null) is false.
        if (!password.equals(managePassword)) {
            String[] files = new String[] {VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()};
            channel.sendCommand(new PlaybackCommand(2, files));
            return R.stop("登记秘书，经理业务密码不正确");
        }

        // 写经理分机到用户秘书表
        UmSipUserSecretMapper sessionMapper = session.getMapper(UmSipUserSecretMapper.class);
        // 用户秘书记录
        SipUserSecret sipUserSecret = sessionMapper.getByDeviceId(deviceId);
        // 新增用户秘书记录
        if (ObjectUtils.isEmpty(sipUserSecret)) {
            // A new row gets type SECRET and the manager's device id; the secretary device id is
            // not set here.
            sipUserSecret = new SipUserSecret();
            sipUserSecret.setDeviceId(deviceId);
            sipUserSecret.setType(SecretEnum.SECRET.getCode());
            sipUserSecret.setManageDeviceId(manageSip.getDeviceId());
            sessionMapper.insert(sipUserSecret);
        }
        // 修改用户秘书记录
        else {
            // An existing row switches to SECRET and takes the new manager's device id. The
            // secretary device id loaded with it is not reset by this branch.
            sipUserSecret.setType(SecretEnum.SECRET.getCode());
            sipUserSecret.setManageDeviceId(manageSip.getDeviceId());
            sessionMapper.updateById(sipUserSecret);
        }

        // 播放语音文件
        String[] files = new String[] {VoiceFileEnum.G_REGISTER_SUCCESS.getCode()};
        channel.sendCommand(new PlaybackCommand(2, files));
        return R.success("登记秘书，业务注册成功");
    }

}
