/*
 * Handles the query-local-number business key. It answers the channel and then plays a prompt
 * followed by the caller's number, spoken digit by digit; any other key goes on down the chain.
 */
package com.zenvilix.asterisk.handler.dial_app_chain;

import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.entity.DialApp;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;

import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * AGI Dial应用: 查询本机号码
 *
 */
public class DialAppQueryLocalPhoneNumberHandler extends DialAppHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger(DialAppQueryLocalPhoneNumberHandler.class);
    private final String[] CONFLICT_SIMPLE_BUSINESS = {};
    private final String[] CONFLICT_COMPLEX_BUSINESS = {
            SipUserBusinessEnum.COMPLEX_HOT_LINE_IMMEDIATELY.getCode(),
    };
    private final String[] CONFLICT_REGISTERED_BUSINESS = {};

    @Override
    public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {
        if (SipUserBusinessEnum.QUERY_LOCAL_PHONE_NUMBER.getCode().equals(dialApp.getRouteResult().getBusinessKey())) {
            LOGGER.debug("查询本机号码, dialApp=[{}]", dialApp.getRouteResult().getCaller());
            channel.answer();

            String[] files = {VoiceFileEnum.G_LOCAL_NUMBER.getCode()};

            // Two rounds of prompt plus digits, so the number is heard twice.
            for (int i = 0; i < 2; i++) {
                channel.sendCommand(new PlaybackCommand(1, files));
                // The digits come from the caller record on dialApp, not from the route-result
                // caller that is logged above. sayDigits reads "8001" as eight, zero, zero, one.
                channel.sayDigits(dialApp.getCaller().getNumber());
            }
            return R.success("查询本机号码");
        }
        return getNext().handle(dialApp, request, channel);
    }


}
