/*
 * Transfers the caller into voicemail for direct messaging. It first loads the prefix configured
 * for the supplementary service with the direct-message code. It raises AgiException when that row
 * is missing or the prefix is blank. The mailbox number then comes from one of two sources. It is
 * either keyed in by the caller after the entry's prompt, where * returns to the parent menu, or
 * taken from the entry's default number. Finally it plays the voicemail-forwarding prompt and
 * jumps to the prefix followed by the mailbox number, at priority 1.
 */
package com.zenvilix.asterisk.factory.automatic;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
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

public class AutomaticMethodMessage implements AutomaticMethod {

    private final Logger LOGGER = LoggerFactory.getLogger(this.getClass());


    @Override
    public R invoke(TmAutomaticMenu root, TmAutomaticMenu parent, TmAutomaticMenu current, DialApp dialApp, AgiRequest request,
                    AgiChannel channel) throws AgiException {
        TmCalleePrefixConfigurationMapper.TmCalleePrefixConfiguration tmCalleePrefixConfiguration = null;
        // The configuration lookup runs before any prompt plays, so a missing prefix fails before
        // the caller hears anything or is asked for digits.
        try (SqlSession session = C3P0DataSourceFactory.openSession(true)) {
            final TmCalleePrefixConfigurationMapper mapper = session.getMapper(TmCalleePrefixConfigurationMapper.class);
            tmCalleePrefixConfiguration = mapper.queryTmCalleePrefixConfigurationByTypeAndProperty("supplementaryService", SipUserBusinessEnum.COMPLEX_DIRECT_MESSAGE.getCode());
        }
        if (tmCalleePrefixConfiguration == null) {
            LOGGER.debug("语音信箱字冠未配置：补充业务 - 直接留言");
            throw new AgiException("语音信箱字冠未配置：补充业务 - 直接留言");
        }
        final String prefix = tmCalleePrefixConfiguration.getPrefix();
        if (StringUtils.isBlank(prefix)) {
            LOGGER.debug("语音信箱字冠配置错误");
            throw new AgiException("语音信箱字冠配置错误");
        }
        String calleeNumber = "";
        if (current.isContinueNumber()) {
            String resourceClass = "/datacenter/astvar/sounds/" + current.getResourceClass();
            // A zero in the configuration falls back to 3 attempts and a 6-second timeout.
            int times = current.getTimes() == 0 ? 3 : current.getTimes();
            int timeout = current.getTimeout() == 0 ? 6 : current.getTimeout();
            channel.exec("Read", "PIN", resourceClass, "0", "", times + "", timeout + "");
            String pin = channel.getVariable("PIN");
            LOGGER.debug("菜单编号：{}", pin);
            // For *, the parent is replayed as a video menu, with the grandparent or root as its
            // parent.
            if ("*".equals(pin)) {
                AutomaticMethodVideoMenu parentMenu = new AutomaticMethodVideoMenu();
                TmAutomaticMenu parentMe = parent.getParent();
                if (parentMe == null) {
                    parentMe = root;
                }
                return parentMenu.invoke(root, parentMe, parent, dialApp, request, channel);
            }
            // Unlike the dial action, a blank PIN is not rejected here; calleeNumber stays empty
            // and the jump target is the prefix alone.
            if (StringUtils.isNotBlank(pin)) {
                calleeNumber = pin;
            }
        } else {
            calleeNumber = current.getDefaultNumber();
        }

        final String[] files2 = {VoiceFileEnum.G_FORWARING_WOICEMAIL.getCode()};
        channel.sendCommand(new PlaybackCommand(1, files2));
        // The jump target is built by concatenation: prefix 88 with mailbox 2001 jumps to
        // extension 882001 at priority 1.
        channel.exec("Goto", "", prefix +calleeNumber, "1");
        return R.success();
    }
}
