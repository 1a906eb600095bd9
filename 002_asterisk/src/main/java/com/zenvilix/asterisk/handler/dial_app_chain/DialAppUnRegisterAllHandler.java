/*
 * Cancels every supplementary service of the calling device when the routed business key is
 * DEREGISTER_ALL_REGISTERED_SUPPLEMENTARY_SERVICES; any other key goes to getNext(). After
 * answering, the caller must have SIMPLE_DEREGISTER_ALL open and must have dialed its service
 * password. Either failure plays the operation-failed prompt and returns R.stop. Otherwise one
 * session from C3P0DataSourceFactory resets the forwarding row to disabled values, clears the
 * call-out restriction fields on the user row, and deletes the register-state, only-service and
 * abbreviated-dialing rows. Last, it deletes the two callback keys in Redis and plays the success
 * prompt.
 */
package com.zenvilix.asterisk.handler.dial_app_chain;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.base.utils.RedisUtils;
import com.zenvilix.asterisk.entity.DialApp;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.entity.UmSipUserForwardingService;
import com.zenvilix.asterisk.enums.AgiChannelParamKeyEnum;
import com.zenvilix.asterisk.enums.AgiChannelParamValueEnum;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;
import com.zenvilix.asterisk.mappers.SipUserMapper;
import com.zenvilix.asterisk.mappers.UmSipUserForwardingServiceMapper;
import com.zenvilix.asterisk.mappers.UmSipUserOnlyServiceMapper;
import com.zenvilix.asterisk.mappers.UmUserAbbreviatedDialingMapper;
import com.zenvilix.asterisk.mappers.UmUserBusinessRegisterStateMapper;
import com.zenvilix.asterisk.tools.UserBusinessUtils;

import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DialAppUnRegisterAllHandler extends DialAppHandler {

    private final static Logger LOGGER = LoggerFactory.getLogger(DialAppUnRegisterAllHandler.class);

    @Override
    public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {
         //判断是否删除所有业务
        if (SipUserBusinessEnum.DEREGISTER_ALL_REGISTERED_SUPPLEMENTARY_SERVICES.getCode().equals(dialApp.getRouteResult().getBusinessKey())) {
            // Answering first lets every prompt played below, success or failure, reach the
            // caller.
            channel.answer();
            SipUserMapper.UmSipUser caller = dialApp.getCaller();
            LOGGER.debug("删除所有业务, dialApp=[{}]", caller);
            if (!UserBusinessUtils.isOpenSimpleBusiness(SipUserBusinessEnum.SIMPLE_DEREGISTER_ALL.getCode(), caller)) {
                //未开通业务，播放 “业务操作失败”
                String[] files = {VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()};
                channel.sendCommand(new PlaybackCommand(2, files));
                return R.stop("删除所有业务，业务注册鉴权失败");
            }

            String servicePassword = caller.getServicePassword();
            // The USCALE_CALLEE channel variable, with every '#' removed, is the value checked as
            // the password; for example, 1234# is compared as 1234.
            String exten = channel.getVariable(AgiChannelParamKeyEnum.USCALE_CALLEE.getCode());
            String callee = exten.replace("#", "");
            // The comparison is exact and is called on servicePassword, so the caller record must
            // carry a non-null password to reach this point without an exception.
            if (!(servicePassword.equals(callee))) {
                //业务密码不对无法删除这些业务,播放 “业务操作失败”
                String[] files = {VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()};
                channel.sendCommand(new PlaybackCommand(2, files));
                return R.stop("删除所有业务，业务注册鉴权失败");
            }

            // The finally block closes the session on every exit from the try, including
            // exceptions thrown by a mapper, Redis or playback.
            SqlSession session = C3P0DataSourceFactory.openSession(true);
            try {
                SipUserMapper userMapper = session.getMapper(SipUserMapper.class);
                //删除，如果不存在也不会有影响。
                //1，删除【遇忙回呼】业务（redis）
                //2，删除【遇忙转接--缺省值】业务表（mysql）
                //3，删除【无应答转接--缺省值】业务表（mysql）
                //4，删除【离线转接--缺省值】业务表（mysql）
                //5，删除【无条件转接--缺省值】业务表（mysql）
                //6，删除【主叫限制】业务表（mysql）
                //7，删除【主叫限制时段】业务表（mysql）
                //8，删除【无应答回呼】业务（redis）
                //9，删除【注册】业务表（mysql）
                //10，删除【缩位拨号】等业务表（mysql）

                String deviceId = caller.getDeviceId();

                //2,3,4,5 change to default value
                UmSipUserForwardingService umSipUserForwardingService = new UmSipUserForwardingService();
                // The forwarding row is located by device id rather than by user id. Each
                // forwarding service flag is set to DISABLE and each forwarding number to an empty
                // string.
                umSipUserForwardingService.setDeviceId(deviceId);
                umSipUserForwardingService.setForwardingOnBusyVoiceMailboxService(AgiChannelParamValueEnum.DISABLE.getCode());
                umSipUserForwardingService.setForwardingOnBusyNumberService(AgiChannelParamValueEnum.DISABLE.getCode());
                umSipUserForwardingService.setForwardingOnBusyForwardingNumber("");

                umSipUserForwardingService.setForwardingOnNoReplyVoiceMailboxService(AgiChannelParamValueEnum.DISABLE.getCode());
                // Besides the flags, the no-reply wait time is reset to 0.
                umSipUserForwardingService.setForwardingOnNoReplyNumberWaitTime(0);
                umSipUserForwardingService.setForwardingOnNoReplyNumberService(AgiChannelParamValueEnum.DISABLE.getCode());
                umSipUserForwardingService.setForwardingOnNoReplyForwardingNumber("");

                umSipUserForwardingService.setForwardingOfflineVoiceMailboxService(AgiChannelParamValueEnum.DISABLE.getCode());
                umSipUserForwardingService.setForwardingOfflineNumberService(AgiChannelParamValueEnum.DISABLE.getCode());
                umSipUserForwardingService.setForwardingOfflineForwardingNumber("");

                umSipUserForwardingService.setForwardingUnconditionalNumberService(AgiChannelParamValueEnum.DISABLE.getCode());
                umSipUserForwardingService.setForwardingUnconditionalForwardingNumber("");
                umSipUserForwardingService.setForwardingUnconditionalVoiceMailboxService(AgiChannelParamValueEnum.DISABLE.getCode());
                UmSipUserForwardingServiceMapper umSipUserForwardingServiceMapper = session.getMapper(UmSipUserForwardingServiceMapper.class);
                umSipUserForwardingServiceMapper.updateByDeviceID(umSipUserForwardingService);

                //6,7 change to null
                caller.setCallOutRestriction(null);
                // These fields are nulled on the caller object held by dialApp, so code that reads
                // dialApp after this handler sees the cleared restriction as well as the database.
                caller.setClockHour(null);
                caller.setClockMinute(null);
                caller.setCallOutRestrictionType(null);
                userMapper.updateAllById(caller);

                //9,10
                UmUserBusinessRegisterStateMapper mapper = session.getMapper(UmUserBusinessRegisterStateMapper.class);
                // Steps 9 and 10 remove rows outright, all keyed by the same device id, instead of
                // resetting them like the forwarding row.
                mapper.deleteRegisterByDeviceId(deviceId);
                UmSipUserOnlyServiceMapper umSipUserOnlyServiceMapper = session.getMapper(UmSipUserOnlyServiceMapper.class);
                umSipUserOnlyServiceMapper.deleteAll(deviceId);
                UmUserAbbreviatedDialingMapper umUserabbreviatedDialingMapper = session.getMapper(UmUserAbbreviatedDialingMapper.class);
                umUserabbreviatedDialingMapper.deleteAll(deviceId);

                //1,8
                String CONNECTOR = "::";
                // Keys take the form business key of the code, then '::', then the device id, the
                // same shape the two single callback cancellation handlers build, so both paths
                // remove the same entries. These deletes run after the database work, so an
                // exception from any mapper call skips them and the success prompt.
                String key = RedisUtils.getBusinessKey(SipUserBusinessEnum.SIMPLE_CALLBACK_ON_BUSY.getCode()) + CONNECTOR + dialApp.getCaller().getDeviceId();
                RedisUtils.jedisDelete(key);

                key = RedisUtils.getBusinessKey(SipUserBusinessEnum.SIMPLE_CALLBACK_ON_NO_REPLY.getCode()) + CONNECTOR + dialApp.getCaller().getDeviceId();
                RedisUtils.jedisDelete(key);

                channel.sendCommand(new PlaybackCommand(2, VoiceFileEnum.G_REGISTER_SUCCESS.getCode()));
                // The success result is returned from inside the try, so the session is still
                // closed by the finally block.
                return R.success("撤销所有业务，业务注册成功");
            } finally {
                if (session != null) {
                    session.close();
                }
            }
        }
        // Requests for other business keys reach the next handler without the channel having been
        // answered here.
        return getNext().handle(dialApp, request, channel);
    }
}
