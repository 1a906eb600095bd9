/*
 * Handles the change-password dial code in the dial-app handler chain. When the route's business
 * key matches, the caller keys the old and new passwords separated by '*'. The handler checks both
 * entries, compares the old one with the stored SIP user password for the routed device id, and
 * then writes the new one. Every failure plays the operation-failed prompt and returns a stop
 * result, while success plays the success prompt. Any other business key is passed unchanged to
 * the next handler.
 */
package com.zenvilix.asterisk.handler.dial_app_chain;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.entity.DialApp;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.enums.AgiChannelParamKeyEnum;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;
import com.zenvilix.asterisk.mappers.SipUserMapper;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;

/**
 * <p>
 * ClassName: DialAppChangePasswdHandler
 * </p>
 * <p>
 * Description: 改密码
 * </p>
 */
public class DialAppChangePasswdHandler extends DialAppHandler {

    @Override
    public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {
        if (SipUserBusinessEnum.CHANGE_PASSWORD.getCode().equals(dialApp.getRouteResult().getBusinessKey())) {
            //修改密码的分机
            String deviceId = dialApp.getRouteResult().getDeviceId();
            if (StringUtils.isBlank(deviceId)) {
                operatorFail(channel);
                return R.stop("修改密码失败,主叫号码不存在");
            }

            //格式 老密码*新密码
            String exten = channel.getVariable(AgiChannelParamKeyEnum.USCALE_CALLEE.getCode());
            if (StringUtils.isBlank(exten)) {
                operatorFail(channel);
                return R.stop("修改密码失败，输入为空");
            }
            // All '#' characters are removed before splitting, so '123456*654321#' yields
            // ["123456","654321"]; split also drops trailing empty parts, so '123456*' gives one
            // element and '1*2*3' gives three, and both fail the count check.
            String[] config = exten.replace("#", "").split("\\*");
            if (config.length != 2) {
                operatorFail(channel);
                return R.stop("修改密码失败，格式错误");
            }

            //新密码
            String newPassWd = config[1];
            // Both passwords must be exactly six characters long; only the length is tested, not
            // which characters were keyed.
            if (StringUtils.length(newPassWd) != 6) {
                operatorFail(channel);
                return R.stop("修改密码失败，新密码格式错误");
            }

            //老密码
            String oldPassWd = config[0];
            if (StringUtils.length(oldPassWd) != 6) {
                operatorFail(channel);
                return R.stop("修改密码失败，旧密码格式错误");
            }

            //判断老密码是否准确
            if (!isSipUserPassword(deviceId, oldPassWd)) {
                operatorFail(channel);
                return R.stop("修改密码失败，密码错误");
            }

            // The update runs in its own session, separate from the verification read in
            // isSipUserPassword.
            changePassword(deviceId, newPassWd);

            operatorSuccess(channel);

            return R.success("修改密码成功");

        }
        return getNext().handle(dialApp, request, channel);
    }

    private void operatorFail(AgiChannel channel) throws AgiException {
        String[] files = {VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()};
        channel.sendCommand(new PlaybackCommand(1, files));
    }

    private void operatorSuccess(AgiChannel channel) throws AgiException {
        String[] files = {VoiceFileEnum.G_OPERATOR_SUCCESS.getCode()};
        channel.sendCommand(new PlaybackCommand(1, files));
    }

    /**
     * 判断用户输入的密码是否正确
     */
    private boolean isSipUserPassword(String deviceId, String passWd) {
        // StringUtils.equals is null-safe, so a null stored password never equals a six-character
        // input and the check returns false instead of throwing.
        try (SqlSession session = C3P0DataSourceFactory.openSession(true)) {
            SipUserMapper userMapper = session.getMapper(SipUserMapper.class);
            String sipUserPassword = userMapper.getSipUserPasswordByDeviceId(deviceId);
            return StringUtils.equals(passWd, sipUserPassword);
        }
    }

    /**
     * 修改sip用户的密码
     */
    private void changePassword(String deviceId, String newPassWd) {
        try (SqlSession session = C3P0DataSourceFactory.openSession(true)) {
            SipUserMapper userMapper = session.getMapper(SipUserMapper.class);
            userMapper.updateSipUserPasswordByDeviceId(deviceId, newPassWd);
        }
    }
}
