/*
 * Handles the number-query business key. It answers, asks UmSipUserOnlyServiceMapper for the
 * number linked to the caller's number, falls back to the caller's own number when none is found,
 * and speaks the result twice after a prompt; other keys pass to the next handler.
 */
package com.zenvilix.asterisk.handler.dial_app_chain;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.entity.DialApp;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;
import com.zenvilix.asterisk.mappers.UmSipUserOnlyServiceMapper;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * AGI Dial应用: 查询一号通号码
 *
 */
public class DialAppQueryNumberHandler extends DialAppHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger(DialAppQueryNumberHandler.class);
    private final String[] CONFLICT_SIMPLE_BUSINESS = {};
    private final String[] CONFLICT_COMPLEX_BUSINESS = {
            SipUserBusinessEnum.COMPLEX_HOT_LINE_IMMEDIATELY.getCode(),
    };
    private final String[] CONFLICT_REGISTERED_BUSINESS = {};

    @Override
    public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {
        if (SipUserBusinessEnum.NUMBER_QUERY_SERVICE.getCode().equals(dialApp.getRouteResult().getBusinessKey())) {
            LOGGER.debug("查询一号通号码, dialApp=[{}]", dialApp.getRouteResult().getCaller());
            channel.answer();

            // Initialised so that the number has a value if the lookup does not assign one; the
            // blank check below treats that the same as a missing mapping.
            String number = "";
            try (SqlSession session = C3P0DataSourceFactory.openSession()) {
                UmSipUserOnlyServiceMapper onlyServiceMapper = session.getMapper(UmSipUserOnlyServiceMapper.class);
                number = onlyServiceMapper.checkIsOnlyServiceMemberReNum(dialApp.getCaller().getNumber());
            }
            // isBlank covers null, "" and whitespace. A caller with no mapping, for example a
            // lookup returning null, hears their own number instead.
            if (StringUtils.isBlank(number)) {
                number = dialApp.getCaller().getNumber();
            }

            String[] files = {VoiceFileEnum.G_NUMBER.getCode()};

            // Each of the two rounds plays the prompt and then sayDigits, so the chosen number is
            // read out twice.
            for (int i = 0; i < 2; i++) {
                channel.sendCommand(new PlaybackCommand(1, files));
                channel.sayDigits(number);
            }
            return R.success("查询一号通号码");
        }
        return getNext().handle(dialApp, request, channel);
    }


}
