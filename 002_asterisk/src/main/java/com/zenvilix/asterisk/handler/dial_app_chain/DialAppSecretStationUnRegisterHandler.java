/*
 * Handles the deregister-secretary-station key. If the caller has SIMPLE_SECRET open, it loads the
 * caller's user-secret record via getBySecret, sets its station flag to "off" and plays the
 * unregister-success prompt. Failures play the failure prompt and return a stop result. Unlike
 * registration, it checks no conflicting businesses and leaves the queue and queue-member rows
 * untouched. Other keys go to the next handler.
 */
package com.zenvilix.asterisk.handler.dial_app_chain;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.entity.DialApp;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.entity.SipUserSecret;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;
import com.zenvilix.asterisk.mappers.UmSipUserSecretMapper;
import com.zenvilix.asterisk.tools.UserBusinessUtils;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DialAppSecretStationUnRegisterHandler extends DialAppHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger(DialAppSecretStationUnRegisterHandler.class);

    // 业务冲突的已注册
    private final String[] CONFLICT_REGISTERED_BUSINESS = {};


    @Override
    public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {
        // 判断是否是撤销秘书台业务
        if (SipUserBusinessEnum.DEREGISTER_SECRETARY_STATION.getCode().equals(dialApp.getRouteResult().getBusinessKey())) {
            LOGGER.debug("撤销秘书台, dialApp=[{}]", dialApp.getRouteResult().getCaller());

            // 1、鉴权：是否开通了秘书业务
            if (!UserBusinessUtils.isOpenSimpleBusiness(SipUserBusinessEnum.SIMPLE_SECRET.getCode(), dialApp.getCaller())) {
                // A caller without SIMPLE_SECRET is stopped before any session is opened.
                String[] files = new String[] {VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()};
                channel.sendCommand(new PlaybackCommand(2, files));
                return R.stop("撤销秘书，业务注册鉴权失败");
            }

            // try-with-resources closes the session on both returns inside the block.
            try (SqlSession session = C3P0DataSourceFactory.openSession(true)) {
                // 当前分机号码
                String deviceId = dialApp.getCaller().getDeviceId();

                // 更新用户秘书
                UmSipUserSecretMapper sessionMapper = session.getMapper(UmSipUserSecretMapper.class);
                // 用户秘书记录
                SipUserSecret sipUserSecret = sessionMapper.getBySecret(deviceId);
                // With no record from getBySecret there is nothing to switch off, so the call ends
                // with the failure prompt.
                if (ObjectUtils.isEmpty(sipUserSecret)) {
                    String[] files = new String[] {VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()};
                    channel.sendCommand(new PlaybackCommand(2, files));
                    return R.stop("登记秘书台，业务注册鉴权失败");
                }
                // 修改用户秘书记录
                sipUserSecret.setOpenStation("off");
                // Writing "off" reverses the "on" set by the station register handler, and the
                // record itself is kept.
                sessionMapper.updateById(sipUserSecret);

                // 播放语音文件
                String[] files = new String[] {VoiceFileEnum.G_UNREGISTER_SUCCESS.getCode()};
                channel.sendCommand(new PlaybackCommand(2, files));
                return R.success("撤销秘书台，业务注册成功");
            }
        }

        // 继续下一个
        return this.getNext().handle(dialApp, request, channel);
    }
}
