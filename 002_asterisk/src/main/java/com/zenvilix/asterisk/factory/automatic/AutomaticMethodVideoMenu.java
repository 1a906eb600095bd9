/*
 * Runs one level of the auto-attendant menu tree: it plays the level's prompt, reads one key and
 * dispatches on it. * climbs to the parent level and # restarts at root. A key matching a child's
 * digit maps the child's menu type through AutomaticTypeEnum to a factory method name. That action
 * is then obtained by reflection on AutomaticMethodFactory and invoked with this level as its
 * parent. The dial, message and playback actions call back into this class for *, so navigation
 * recurses on the call stack rather than looping. At the root level with extension mode on, an
 * unmatched key starts an extension number to dial. Any other outcome raises DialAppAgiException.
 */
package com.zenvilix.asterisk.factory.automatic;

import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.entity.DialApp;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.entity.TmAutomaticMenu;
import com.zenvilix.asterisk.enums.AutomaticTypeEnum;
import com.zenvilix.asterisk.exceptions.DialAppAgiException;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;
import com.zenvilix.asterisk.factory.AutomaticMethod;
import com.zenvilix.asterisk.factory.AutomaticMethodFactory;

import java.lang.reflect.Method;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 视频播报菜单执行
 */
public class AutomaticMethodVideoMenu implements AutomaticMethod {


    private final Logger LOGGER = LoggerFactory.getLogger(this.getClass());

    @Override
    public R invoke(TmAutomaticMenu root, TmAutomaticMenu parent, TmAutomaticMenu current, DialApp dialApp, AgiRequest request,
                    AgiChannel channel) throws AgiException {
        LOGGER.debug("执行编号：{}，类型： {}", current.getMenuId(), current.getMenuType());
        // A zero in the configuration falls back to 3 attempts and a 6-second timeout; the timeout
        // is reused by the extension-mode read below.
        int times = current.getTimes() == 0 ? 3 : current.getTimes();
        int timeout = current.getTimeout() == 0 ? 6 : current.getTimeout();
        String resourceClass = "/datacenter/astvar/sounds/" + current.getResourceClass();
        // Max digits 1 means a single key ends the prompt; the extension-mode branch reads any
        // further digits.
        channel.exec("Read", "PIN", resourceClass, "1", "", times + "", timeout + "");
        String pin = channel.getVariable("PIN");
        LOGGER.debug("菜单编号：{}", pin);
        // Going up passes parent as the new current node and parent.getParent(), or root when that
        // is null, as its parent. The parent links come from setParent during descent.
        if ("*".equals(pin)) {
            AutomaticMethodVideoMenu parentMenu = new AutomaticMethodVideoMenu();
            TmAutomaticMenu parentMe = parent.getParent();
            if (parentMe == null) {
                parentMe = root;
            }
            return parentMenu.invoke(root, parentMe, parent, dialApp, request, channel);
        }
        // # restarts from the top, passing root as the root, parent and current node alike.
        if ("#".equals(pin)) {
            AutomaticMethodVideoMenu rootMenu = new AutomaticMethodVideoMenu();
            return rootMenu.invoke(root, root, root, dialApp, request, channel);
        }
        // The first child whose digit equals the PIN wins, and the loop returns from inside, so
        // later children are not checked.
        for (TmAutomaticMenu child : current.getChilds()) {
            if (child.getDigit().equals(pin)) {
                String menuType = child.getMenuType();
                AutomaticTypeEnum automaticTypeEnum = null;
                // This is a linear search of the enum by name. No match means the child's menu
                // type has no dispatch entry, which is an error.
                for (AutomaticTypeEnum typeEnum : AutomaticTypeEnum.values()) {
                    if (typeEnum.getName().equals(menuType)) {
                        automaticTypeEnum = typeEnum;
                        break;
                    }
                }
                if (automaticTypeEnum == null) {
                    LOGGER.error("自动总机执行方法错误");
                    throw new DialAppAgiException("自动总机执行方法错误");
                }
                final String method = automaticTypeEnum.getMethod();
                LOGGER.debug("获取处理方法：{}", method);
                AutomaticMethod automaticMethod;
                try {
                    AutomaticMethodFactory factory = new  AutomaticMethodFactory();
                    Class<AutomaticMethodFactory>  clazz = AutomaticMethodFactory.class;
                    // getDeclaredMethod finds a no-argument method named exactly as the enum's
                    // method string; for example, dialMethod returns a new AutomaticMethodDial.
                    Method declaredMethod = clazz.getDeclaredMethod(method);
                    declaredMethod.setAccessible(true);
                    automaticMethod =  (AutomaticMethod) declaredMethod.invoke(factory);
                }catch (Exception e){
                    LOGGER.error("自动总机类型错误：{}",e.getMessage());
                    throw new  DialAppAgiException("自动总机类型错误") ;
                }
                // Records the link so that a later * pressed inside the child can reach this
                // node's parent through parent.getParent().
                child.setParent(current);
                return automaticMethod.invoke(root, current ,child, dialApp, request, channel);
            }
        }
        // This fallback applies only at the root level (parentId 0) with extension mode on, where
        // the unmatched key starts an extension number.
        if (!ObjectUtils.isEmpty(current)
                && current.getParentId() == 0l
                && StringUtils.equals(AutomaticTypeEnum.EXTENSION_MODE_ON.getValue(),current.getExtensionMode())){
            // A second Read, with no prompt, no digit limit and no attempts value, reuses the menu
            // timeout to collect the remaining digits.
            channel.exec("Read", "PIN", "", "0", "", "", String.valueOf(timeout));
            String pinNumber = channel.getVariable("PIN");
            if (StringUtils.isNotBlank(pinNumber)) {
                // The first key stays as the leading digit, so key 2 followed by 001 gives
                // extension 2001.
                StringBuffer pinNumberBuffer = new StringBuffer(pin);
                pinNumberBuffer.append(pinNumber);
                final String[] files1 = {VoiceFileEnum.G_TRANSFERRING.getCode()};
                channel.sendCommand(new PlaybackCommand(1, files1));
                LOGGER.info("自定义总机转分机：{}", pinNumberBuffer);
                channel.exec("Goto", "", pinNumberBuffer.toString(), "1");
                return R.success();
            }
        }
        // No child matched and no extension was keyed in.
        LOGGER.error("菜单类型没有子菜单或者输入的值不正确");
        // This is reached for an unmatched key outside extension mode, a key pressed below the
        // root level, or extension mode with no further digits entered.
        throw new DialAppAgiException("菜单类型没有子菜单或者输入的值不正确");
    }
}
