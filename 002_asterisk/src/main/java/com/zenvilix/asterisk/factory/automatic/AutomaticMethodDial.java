/*
 * Transfers the caller to an extension chosen by a menu entry. When the entry allows keyed input,
 * it plays the entry's prompt and collects digits with Read; pressing * returns to the parent menu
 * instead. When keyed input is off, it uses the entry's fixed default number. A blank number
 * raises AgiException. A non-blank number gets the transferring prompt and a dialplan jump to that
 * number at priority 1.
 */
package com.zenvilix.asterisk.factory.automatic;

import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.entity.DialApp;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.entity.TmAutomaticMenu;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;
import com.zenvilix.asterisk.factory.AutomaticMethod;

import org.apache.commons.lang3.StringUtils;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AutomaticMethodDial implements AutomaticMethod {

    private final Logger LOGGER = LoggerFactory.getLogger(this.getClass());


    @Override
    public R invoke(TmAutomaticMenu root, TmAutomaticMenu parent, TmAutomaticMenu current, DialApp dialApp, AgiRequest request,
                    AgiChannel channel) throws AgiException {
        String calleeNumber ="";
        if (current.isContinueNumber()){
            String resourceClass = "/datacenter/astvar/sounds/" + current.getResourceClass();
            // A zero in the menu configuration means unset, so attempts default to 3 and the
            // timeout to 6 seconds; times 0 with timeout 10 gives Read the values 3 and 10.
            int times = current.getTimes() == 0  ? 3 : current.getTimes() ;
            int timeout = current.getTimeout() == 0 ? 6 : current.getTimeout();
            // The Read arguments are: result variable PIN, prompt file path, max digits 0 (no
            // fixed count), no options, attempts, then timeout.
            channel.exec("Read", "PIN",resourceClass,"0","",times+"",timeout+"");
            String pin = channel.getVariable("PIN");
            LOGGER.debug("菜单编号：{}", pin);
            // For *, the parent is replayed as a video menu and becomes current; its own parent,
            // or root when it has none, becomes the new parent.
            if ("*".equals(pin)){
                AutomaticMethodVideoMenu parentMenu = new AutomaticMethodVideoMenu();
                TmAutomaticMenu parentMe = parent.getParent() ;
                if (parentMe == null){
                    parentMe = root ;
                }
                return parentMenu.invoke(root ,parentMe ,parent ,dialApp,request,channel);
            }
            // A PIN left empty after a timeout keeps calleeNumber blank, which the check below
            // rejects.
            if (StringUtils.isNotBlank(pin)){
                calleeNumber = pin;
            }
        }else {
                calleeNumber = current.getDefaultNumber();
        }
        if (StringUtils.isBlank(calleeNumber)){
            LOGGER.error("获取分机号码错误");
            throw new AgiException("获取分机号码错误");
        }
        final  String[] files2 = {VoiceFileEnum.G_TRANSFERRING.getCode()};
        channel.sendCommand(new PlaybackCommand(1, files2));
        channel.exec("Goto", "", calleeNumber, "1");
        return R.success();
    }


}
