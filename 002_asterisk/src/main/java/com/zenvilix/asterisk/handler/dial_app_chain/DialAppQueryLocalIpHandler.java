/*
 * Handles the query-local-IP business key. It answers the channel, reads the configured IP address
 * through SysConfigInfoMapper and speaks it; any other key is passed to the next handler.
 */
package com.zenvilix.asterisk.handler.dial_app_chain;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.entity.DialApp;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.mappers.SysConfigInfoMapper;

import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * AGI Dial应用: 查询本机IP
 *
 */
public class DialAppQueryLocalIpHandler extends DialAppHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger(DialAppQueryLocalIpHandler.class);

    @Override
    public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {
        if (SipUserBusinessEnum.QUERY_LOCAL_IP.getCode().equals(dialApp.getRouteResult().getBusinessKey())) {
            channel.answer();

            try (SqlSession session = C3P0DataSourceFactory.openSession(true)) {
                SysConfigInfoMapper sysConfigInfoMapper = session.getMapper(SysConfigInfoMapper.class);
                String ipAddr = sysConfigInfoMapper.getIpAddr();
                LOGGER.debug("查询本机IP地址, dialApp=[{}]", ipAddr);
                // sayAlpha speaks the string one character at a time rather than as a number. It
                // runs inside the try block, while the session is still open.
                channel.sayAlpha(ipAddr);
            }
            return R.success("查询本机IP地址");
        }
        // The chain relies on a next handler being set; the last ordinary handler gets the final
        // handler in DialAppResponsibilityChain.init.
        return getNext().handle(dialApp, request, channel);
    }


}
