/*
 * Handles the feature code that removes one abbreviated-dialing entry for the calling device, as
 * one link in a chain of dial handlers. It acts only when the route's business key equals the
 * abbreviated-dialing unregister code; otherwise it passes the same arguments to the next handler
 * from getNext(). On a match it first checks the caller's right to the abbreviated-dialing
 * service. It then reads the dialed code from a channel variable, strips '#' characters and
 * rejects codes longer than two characters. Otherwise it deletes the matching row and plays a
 * confirmation prompt.
 */
package com.zenvilix.asterisk.handler.dial_app_chain;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.entity.DialApp;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.enums.AgiChannelParamKeyEnum;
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
 * 缩位拨号撤销单个
 *
 */
public class DialAppSimpleAbbreviatedDialingUnregisterHandler extends DialAppHandler {

    private final Logger LOGGER = LoggerFactory.getLogger(this.getClass());
    // 最大号码长度，超过此长度不可进行缩位拨号
    private static final int MAX_CALLEE_LENGTH = 2;

    /**
     * Cancels one abbreviated-dialing entry for the calling device when the business key matches.
     */
    @Override
    public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {

        if (SipUserBusinessEnum.SIMPLE_ABBREVIATED_DIALING_UNREGISTER.getCode().equals(dialApp.getRouteResult().getBusinessKey())) {
            LOGGER.debug("缩位拨号撤销单个, dialApp=[{}]", dialApp.getRouteResult().getCaller());

            // 没有开通业务
            if (RightUtils.hasNoRight(dialApp, channel, SipUserBusinessEnum.SIMPLE_ABBREVIATED_DIALING)) {
                return R.stop("缩位拨号，业务撤销失败，未开通权限");
            }

            // 开始进行撤销
            try (final SqlSession session = C3P0DataSourceFactory.openSession(true)) {
                UmUserAbbreviatedDialingMapper mapper = session.getMapper(UmUserAbbreviatedDialingMapper.class);
                String deviceId = dialApp.getCaller().getDeviceId();
                String exten = channel.getVariable(AgiChannelParamKeyEnum.USCALE_CALLEE.getCode());
                // replace removes every '#' in the string, not only a trailing one.
                String code = exten.replace("#", "");// 删除结尾的#符号
                // Example: a dialed value of 12# becomes 12, length 2, and is deleted. A value of
                // 123# becomes 123, length 3, and gets the failure prompt with no database change.
                if (code.length() > MAX_CALLEE_LENGTH) {
                    channel.sendCommand(new PlaybackCommand(2, VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()));
                    return R.stop("缩位拨号注册不成功");
                } else {
                    // The delete is keyed on the caller's device id together with the stripped
                    // code.
                    mapper.deleteOne(deviceId, code);
                    channel.sendCommand(new PlaybackCommand(2, VoiceFileEnum.G_UNREGISTER_SUCCESS.getCode()));
                    return R.success("缩位拨号撤销成功");
                }
            }
        } else {
            return getNext().handle(dialApp, request, channel);
        }
    }
}
