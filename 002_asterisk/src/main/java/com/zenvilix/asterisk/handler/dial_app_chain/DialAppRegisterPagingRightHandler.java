/*
 * Handles the register-paging-right business key. It answers, requires the caller to have the
 * cancel-audio-paging simple business, and then removes the caller's deregister-paging registered
 * business before playing a success prompt. Other keys pass down the chain.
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
 * AGI Dial应用: 登记寻呼广播业务
 *
 */
public class DialAppRegisterPagingRightHandler extends DialAppHandler {
    @Override
    public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {
        if (SipUserBusinessEnum.REGISTER_PAGING_RIGHT.getCode().equals(dialApp.getRouteResult().getBusinessKey())) {
            SipUserMapper.UmSipUser callerUser = dialApp.getCaller();

            channel.answer();

            // A caller without the cancel-paging business hears the operation-failed prompt, and
            // nothing is deleted.
            if (!UserBusinessUtils.isOpenSimpleBusiness(SipUserBusinessEnum.SIMPLE_CANCEL_AUDIO_PAGING.getCode(), callerUser)) {
                channel.sendCommand(new PlaybackCommand(2, VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()));
                return R.stop("未开通取消寻呼广播权限");
            }

            // Registering is done by deleting the opposite record, the caller's
            // DEREGISTER_PAGING_RIGHT entry, keyed by the caller's device id.
            DBTools.deleteRegisterBusiness(dialApp.getCaller().getDeviceId(), SipUserBusinessEnum.DEREGISTER_PAGING_RIGHT.getCode());

            String[] files = {VoiceFileEnum.G_REGISTER_SUCCESS.getCode()};
            channel.sendCommand(new PlaybackCommand(2, files));
            return R.success("成功登记寻呼广播业务");
        }
        // Non-matching keys are handed on unchanged.
        return getNext().handle(dialApp, request, channel);
    }


}
