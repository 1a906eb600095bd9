/*
 * Handles the virtual-user meeting-call menu action: it reads the callee prefix configured for
 * type "virtualUser" and property "meetingCall", plays the transferring prompt, then sends the
 * channel to that prefix as a dialplan extension at priority 1. A missing configuration or a blank
 * prefix ends the method with an AgiException before anything is played.
 */
package com.zenvilix.asterisk.factory.automatic;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.base.mappers.TmCalleePrefixConfigurationMapper;
import com.zenvilix.asterisk.entity.DialApp;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.entity.TmAutomaticMenu;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;
import com.zenvilix.asterisk.factory.AutomaticMethod;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 虚拟用户 - 电话会议
 */
public class AutomaticMethodWork implements AutomaticMethod {

    private final Logger LOGGER = LoggerFactory.getLogger(this.getClass());

    @Override
    public R invoke(TmAutomaticMenu root, TmAutomaticMenu parent, TmAutomaticMenu current,
                    DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {
        TmCalleePrefixConfigurationMapper.TmCalleePrefixConfiguration tmCalleePrefixConfiguration = null;
        // The session is opened with autocommit and closed as soon as the lookup returns, so
        // nothing after this block holds a database connection.
        try (SqlSession session = C3P0DataSourceFactory.openSession(true)) {
            TmCalleePrefixConfigurationMapper mapper = session.getMapper(TmCalleePrefixConfigurationMapper.class);
            tmCalleePrefixConfiguration = mapper.queryTmCalleePrefixConfigurationByTypeAndProperty("virtualUser", "meetingCall");
        }
        if (tmCalleePrefixConfiguration == null) {
            LOGGER.debug("会议字冠未配置：虚拟用户 - 电话会议");
            throw new AgiException("会议字冠未配置：虚拟用户 - 电话会议");
        }
        String prefix = tmCalleePrefixConfiguration.getPrefix();
        if (StringUtils.isBlank(prefix)) {
            LOGGER.debug("直接留言字冠配置错误");
            throw new AgiException("直接留言字冠配置错误");
        }
        String[] files = new String[]{
                VoiceFileEnum.G_TRANSFERRING.getCode()
        };
        // The prompt is played first; the prefix itself then becomes the target extension, so
        // changing the configured prefix changes where meeting calls land.
        channel.sendCommand(new PlaybackCommand(1, files));
        String calleeNumber = prefix;
        channel.exec("Goto", "", calleeNumber, "1");
        return R.success();
    }
}
