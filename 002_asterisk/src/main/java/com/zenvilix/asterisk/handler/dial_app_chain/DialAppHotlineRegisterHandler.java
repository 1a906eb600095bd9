/*
 * Registers and deregisters instant and delayed hotlines for the calling number. Four business
 * keys map onto two methods, with type 1 meaning instant and type 0 delayed. Records are read and
 * written through HotlineMapper in an auto-commit session. Outcomes are reported to the caller by
 * voice prompts and logs, while handle itself returns success for all four keys. Any other key is
 * passed to the next handler.
 */
package com.zenvilix.asterisk.handler.dial_app_chain;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.entity.Hotline;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.base.mappers.HotlineMapper;
import com.zenvilix.asterisk.entity.DialApp;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 拨号应用
 */
public class DialAppHotlineRegisterHandler extends DialAppHandler {

    private final Logger LOGGER = LoggerFactory.getLogger(getClass());

    @Override
    public R handle(DialApp dialApp, AgiRequest agiRequest, AgiChannel agiChannel) throws AgiException {
        String businessKey = dialApp.getRouteResult().getBusinessKey();

        String callee = null;
        // A missing callee, or any error while reading its number, leaves callee null.
        // Registration then logs a blank hotline number and plays the failure prompt instead of
        // throwing; deregistration does not use callee.
        try {
            callee = dialApp.getCallee().getNumber();
        } catch (Exception e) {
            callee = null;
        }

        // 登记立即热线业务
        if (SipUserBusinessEnum.REGISTER_INSTANT_HOTLINE.getCode().equals(businessKey)) {
            String caller = dialApp.getCaller().getNumber();

            registerInstantHotlineOrRegisterDelayedHotline(agiChannel, caller, callee, 1);
            // Success is returned even if registration failed, because the outcome has already
            // been told to the caller by prompt.
            return R.success("登记立即热线业务完成");
        }
        // 撤销立即热线业务
        else if (SipUserBusinessEnum.DEREGISTER_INSTANT_HOTLINE.getCode().equals(businessKey)) {
            String caller = dialApp.getCaller().getNumber();

            deregisterInstantHotlineOrDeregisterDelayedHotline(agiChannel, caller, 1);
            return R.success("撤销立即热线业务完成");
        }
        // 登记延迟热线业务
        else if (SipUserBusinessEnum.REGISTER_DELAYED_HOTLINE.getCode().equals(businessKey)) {
            String caller = dialApp.getCaller().getNumber();

            registerInstantHotlineOrRegisterDelayedHotline(agiChannel, caller, callee, 0);
            return R.success("登记延迟热线业务完成");
        }
        // 撤销延迟热线业务
        else if (SipUserBusinessEnum.DEREGISTER_DELAYED_HOTLINE.getCode().equals(businessKey)) {
            String caller = dialApp.getCaller().getNumber();

            deregisterInstantHotlineOrDeregisterDelayedHotline(agiChannel, caller, 0);
            return R.success("撤销延迟热线业务完成");
        }

        return getNext().handle(dialApp, agiRequest, agiChannel);
    }

    //登记立即热线(type为1)或延迟热线(type为0)业务
    public void registerInstantHotlineOrRegisterDelayedHotline(AgiChannel agiChannel, String caller, String callee, int type) throws AgiException {
        // A null, empty or whitespace-only hotline number is rejected before any database access.
        if(StringUtils.isBlank(callee)){
            if(type == 1){
                LOGGER.error("登记立即热线,被叫号码(热线号码)为空！");
            }else {
                LOGGER.error("登记延迟热线,被叫号码(热线号码)为空！");
            }
            operatorFail(agiChannel);
            return;
        }
        // 设置自动提交
        try (SqlSession session = C3P0DataSourceFactory.openSession(true)) {
            HotlineMapper hotlineMapper = session.getMapper(HotlineMapper.class);
            // 判断业务是否存在,存在则返回
            Hotline hotline = new Hotline();
            // The type is stored as the string "1" or "0".
            hotline.setHotlineType(String.valueOf(type));
            hotline.setNumber(caller);
            hotline.setHotlineNumber(callee);
            // Matching on type, caller and hotline number together makes a repeated identical
            // registration just replay the success prompt without writing anything.
            Hotline mapperHotline = hotlineMapper.getHotline(hotline);
            if (ObjectUtils.isNotEmpty(mapperHotline)) {
                // 登记成功语音通知
                registerSuccess(agiChannel);
                return;
            }
            // 如果已经存在业务且指向不一致,就需要删除,以新的指向为准
            hotlineMapper.deleteHotlineByNumber(caller);
            // 保存热线关系
            hotlineMapper.saveHotlineByNumber(hotline);
            // 登记成功语音通知
            registerSuccess(agiChannel);
        }
    }

    //撤销立即热线(type为1)或延迟热线(type为0)业务
    public void deregisterInstantHotlineOrDeregisterDelayedHotline(AgiChannel agiChannel, String caller, int type) throws AgiException {
        // 设置自动提交
        try (SqlSession session = C3P0DataSourceFactory.openSession(true)) {
            HotlineMapper hotlineMapper = session.getMapper(HotlineMapper.class);
            // 判断业务是否存在,不存在则返回
            Hotline hotline = new Hotline();
            // No hotline number is set, so the lookup is by type and caller only: for example,
            // caller 8001 holding an instant hotline to any number is found when type is 1.
            hotline.setHotlineType(String.valueOf(type));
            hotline.setNumber(caller);
            Hotline mapperHotline = hotlineMapper.getHotline(hotline);
            // An empty lookup means there is nothing of this type to remove; it logs and plays the
            // failure prompt without deleting.
            if (ObjectUtils.isEmpty(mapperHotline)) {
                if(type == 1){
                    LOGGER.error("撤销立即热线,主叫号码（{}）未开通立即热线！", caller);
                }else {
                    LOGGER.error("撤销延迟热线,主叫号码（{}）未开通延迟热线！", caller);
                }
                operatorFail(agiChannel);
                return;
            }
            // 以主叫号码为准,将热线关系删除
            hotlineMapper.deleteHotlineByNumber(caller);
            unregisterSuccess(agiChannel);
        }
    }

    // 语音通知:登记成功
    private void registerSuccess(AgiChannel agiChannel) throws AgiException {
        // 播放声音
        agiChannel.sendCommand(new PlaybackCommand(1, VoiceFileEnum.G_REGISTER_SUCCESS.getCode()));
    }


    // 语音通知:撤销成功
    private void unregisterSuccess(AgiChannel agiChannel) throws AgiException {
        // 播放声音
        agiChannel.sendCommand(new PlaybackCommand(1, VoiceFileEnum.G_UNREGISTER_SUCCESS.getCode()));
    }

    // 语音通知:业务操作失败
    private void operatorFail(AgiChannel agiChannel) throws AgiException {
        // Plays the same failure prompt as the forced-replace handler.
        agiChannel.sendCommand(new PlaybackCommand(1, VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()));
    }
}
