/*
 * Handles the dial code that removes all "one number" bindings of the caller's device in one step.
 * It calls deleteAll for the device, clears the caller's one-number complex business, persists the
 * caller and then plays the unregister success prompt. Unlike the single-number unregister, it
 * reads no digits from the channel and makes no count check before clearing the business. Other
 * business keys go to the next handler.
 */
package com.zenvilix.asterisk.handler.dial_app_chain;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.entity.DialApp;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;
import com.zenvilix.asterisk.mappers.SipUserMapper;
import com.zenvilix.asterisk.mappers.UmSipUserOnlyServiceMapper;
import com.zenvilix.asterisk.tools.UserBusinessUtils;

import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;

/*
 * 撤销全部一号通
 */
public class DialAppComplexOnlyServiceUnregisterAllHandler extends DialAppHandler {

    @Override
    public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {
        if (SipUserBusinessEnum.COMPLEX_ONLY_SERVICE_UNREGISTER_ALL.getCode().equals(dialApp.getRouteResult().getBusinessKey())) {
            String deviceId = dialApp.getCaller().getDeviceId();
            try (SqlSession session = C3P0DataSourceFactory.openSession(true)) {
                UmSipUserOnlyServiceMapper mapper = session.getMapper(UmSipUserOnlyServiceMapper.class);
                mapper.deleteAll(deviceId);
                // 更新用户的一号通业务数据
                UserBusinessUtils.delComplexBusiness(SipUserBusinessEnum.COMPLEX_ONLY_SERVICE.getCode(), dialApp.getCaller());
                SipUserMapper userMapper = session.getMapper(SipUserMapper.class);
                userMapper.updateComplexBusiness(dialApp.getCaller());
                channel.sendCommand(new PlaybackCommand(2, VoiceFileEnum.G_UNREGISTER_SUCCESS.getCode()));
            }
            return R.success();
        } else {
            return this.getNext().handle(dialApp, request, channel);
        }
    }
}
