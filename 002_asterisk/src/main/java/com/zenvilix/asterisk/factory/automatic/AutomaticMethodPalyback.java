/*
 * Plays a menu entry's announcement through Read and then ends with success. The one exception is
 * a caller who presses *, which reopens the parent menu as a video menu. Read collects a single
 * key; any other key, or a timeout, is ignored and the call returns success.
 */
package com.zenvilix.asterisk.factory.automatic;

import com.zenvilix.asterisk.entity.DialApp;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.entity.TmAutomaticMenu;
import com.zenvilix.asterisk.factory.AutomaticMethod;

import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AutomaticMethodPalyback implements AutomaticMethod {


    private final Logger LOGGER = LoggerFactory.getLogger(this.getClass());

    @Override
    public R invoke(TmAutomaticMenu root , TmAutomaticMenu parent,TmAutomaticMenu current, DialApp dialApp, AgiRequest request,
                       AgiChannel channel) throws AgiException {
        LOGGER.debug("执行编号：{}，类型： {}",current.getMenuId(),current.getMenuType());
        // A zero in the configuration falls back to 3 attempts and a 6-second timeout.
        int times = current.getTimes() == 0  ? 3 : current.getTimes() ;
        int timeout = current.getTimeout() == 0 ? 6 : current.getTimeout();
        String resourceClass = "/datacenter/astvar/sounds/" + current.getResourceClass();
        // Max digits 1 lets one key interrupt the prompt, and only * is acted on.
        channel.exec("Read", "PIN",resourceClass,"1","",times+"",timeout+"");
        String pin = channel.getVariable("PIN");
        LOGGER.debug("菜单编号：{}", pin);
        if ("*".equals(pin)){
            AutomaticMethodVideoMenu parentMenu = new AutomaticMethodVideoMenu();
            TmAutomaticMenu parentMe = parent.getParent() ;
            if (parentMe == null){
                parentMe = root ;
            }
            return parentMenu.invoke(root ,parentMe ,parent ,dialApp,request,channel);
        }
        return R.success();
    }

}
