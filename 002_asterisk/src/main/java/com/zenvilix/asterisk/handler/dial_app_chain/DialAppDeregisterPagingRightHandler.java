/*
 * Handles the dial code for cancelling the paging broadcast right. A caller who has not opened the
 * SIMPLE_CANCEL_AUDIO_PAGING simple business hears a failure prompt and gets a stop result.
 * Otherwise DBTools.registerBusiness is called with DEREGISTER_PAGING_RIGHT and success is
 * returned. Other business keys go to the next handler.
 */
package com.zenvilix.asterisk.handler.dial_app_chain;

import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.entity.DialApp;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;
import com.zenvilix.asterisk.mappers.SipUserMapper;
import com.zenvilix.asterisk.tools.DBTools;
import com.zenvilix.asterisk.tools.UserBusinessUtils;

import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;

/**
 * 取消寻呼广播权限
 */
public class DialAppDeregisterPagingRightHandler extends DialAppHandler {

    @SuppressWarnings("DuplicatedCode")
    @Override
    public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {
        if (SipUserBusinessEnum.DEREGISTER_PAGING_RIGHT.getCode().equals(dialApp.getRouteResult().getBusinessKey())) {
            // 检查主呼用户是否开通了“取消寻呼广播”业务
            SipUserMapper.UmSipUser callerUser = dialApp.getCaller();
            if (!UserBusinessUtils.isOpenSimpleBusiness(SipUserBusinessEnum.SIMPLE_CANCEL_AUDIO_PAGING.getCode(), callerUser)) {
                channel.sendCommand(new PlaybackCommand(2, VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()));
                return R.stop("未开通取消寻呼广播权限");
            }
            // 开启了“取消寻呼广播”权限
            DBTools.registerBusiness(dialApp, channel, SipUserBusinessEnum.DEREGISTER_PAGING_RIGHT);
            return R.success("成功撤销寻呼广播权限");
        } else {
            return this.getNext().handle(dialApp, request, channel);
        }
    }
}
