/*
 * Sends a caller from an auto-attendant menu to the operator console service. It looks up the
 * prefix configured in the database for the menu entry's console number. It raises AgiException
 * when the configuration row is missing or its prefix is blank. Otherwise it plays the
 * transferring prompt and jumps the dialplan to that prefix at priority 1. The caller is never
 * asked for digits here, so * or # navigation does not apply to this action.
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

public class AutomaticMethodConsole implements AutomaticMethod {


    private final Logger LOGGER = LoggerFactory.getLogger(this.getClass());


    @Override
    public R invoke(TmAutomaticMenu root, TmAutomaticMenu parent, TmAutomaticMenu current, DialApp dialApp, AgiRequest request,
                    AgiChannel channel) throws AgiException {
        LOGGER.debug("执行编号：{}，类型： {}", current.getMenuId(), current.getMenuType());

        TmCalleePrefixConfigurationMapper.TmCalleePrefixConfiguration tmCalleePrefixConfiguration = null;
        // Uses an auto-commit session that try-with-resources closes before any channel command
        // runs, so no database session stays open during playback or the transfer.
        try(SqlSession session = C3P0DataSourceFactory.openSession(true)){
            final TmCalleePrefixConfigurationMapper   mapper = session.getMapper(TmCalleePrefixConfigurationMapper.class);
             tmCalleePrefixConfiguration = mapper.queryTmCalleePrefixConfigurationSoftConsoleService(current.getConsoleNumber());
        }

        if (tmCalleePrefixConfiguration == null  ){
            LOGGER.debug("话务台业务字冠未配置：话务台业务 - 呼叫话务台组" );
            throw new AgiException("话务台业务字冠未配置：话务台业务 - 呼叫话务台组");
        }

        final String prefix = tmCalleePrefixConfiguration.getPrefix();
        if (StringUtils.isBlank(prefix)){
            LOGGER.debug("话务台业务字冠配置错误");
            throw new AgiException("话务台业务字冠配置错误");
        }
        final  String[] files2 = {VoiceFileEnum.G_TRANSFERRING.getCode()};
        channel.sendCommand(new PlaybackCommand(1, files2));
        String  calleeNumber = prefix ;
        // The prefix itself is the extension to jump to, at priority 1, with an empty context
        // argument.
        channel.exec("Goto", "", calleeNumber, "1");
        return R.success();
    }
}
