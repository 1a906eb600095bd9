/*
 * Removes every abbreviated-dialing entry for the calling device when the business key matches;
 * other keys go to the next handler. The caller must hold the simple abbreviated-dialing right. If
 * the caller has no entries, the failure prompt plays. Otherwise all entries are deleted and the
 * unregister-success prompt plays.
 */
package com.zenvilix.asterisk.handler.dial_app_chain;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.entity.DialApp;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;
import com.zenvilix.asterisk.mappers.UmUserAbbreviatedDialingMapper;
import com.zenvilix.asterisk.tools.RightUtils;

import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 缩位互拨
 */
public class DialAppSimpleAbbreviatedDialingUnregisterAllHandler extends DialAppHandler{

    private final Logger LOGGER = LoggerFactory.getLogger(this.getClass());

    @Override
    public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {

        if (SipUserBusinessEnum.SIMPLE_ABBREVIATED_DIALING_UNREGISTER_ALL.getCode().equals(dialApp.getRouteResult().getBusinessKey())) {
            LOGGER.debug("缩位拨号撤销单个, dialApp=[{}]", dialApp.getRouteResult().getCaller());
            // A true result from hasNoRight stops the chain at once, and this class plays no
            // prompt of its own.
            if (RightUtils.hasNoRight(dialApp, channel, SipUserBusinessEnum.SIMPLE_ABBREVIATED_DIALING)) {
                return R.stop("缩位拨号，业务撤销失败，未开通权限");
            }
            try (SqlSession session = C3P0DataSourceFactory.openSession(true)) {
                UmUserAbbreviatedDialingMapper mapper = session.getMapper(UmUserAbbreviatedDialingMapper.class);
                String deviceId = dialApp.getCaller().getDeviceId();
                // The count is read first so that a caller with nothing stored hears the failure
                // prompt instead of a success for a no-op delete.
                int callerCount = mapper.getCallerCount(deviceId);
                // 没有记录可删除
                if (callerCount == 0) {
                    String[] files = {VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()};
                    channel.sendCommand(new PlaybackCommand(2, files));
                    return R.stop("缩位拨号，业务撤销失败，没有记录可删除");
                } else {
                    // Deletion is by device id alone, so it removes one-digit and two-digit codes
                    // alike.
                    mapper.deleteAll(deviceId);

                    String[] files = {VoiceFileEnum.G_UNREGISTER_SUCCESS.getCode()};
                    channel.sendCommand(new PlaybackCommand(2, files));
                    return R.success("缩位拨号撤销所有成功");
                }

            }
        }
        return this.getNext().handle(dialApp, request, channel);
    }
}
