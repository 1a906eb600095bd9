/*
 * Reads call details from a FastAGI channel. Device state comes from a DeviceStateCommand whose
 * reply extra text is mapped by constant name onto DeviceStateEnum, and the original caller number
 * comes from a channel variable.
 */
package com.zenvilix.asterisk.tools;

import com.zenvilix.asterisk.enums.AgiChannelParamKeyEnum;
import com.zenvilix.asterisk.enums.asterisk.DeviceStateEnum;
import com.zenvilix.asterisk.exten_command.function.DeviceStateCommand;

import org.apache.commons.lang3.StringUtils;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.reply.AgiReply;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChannelUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(ChannelUtils.class);
    private ChannelUtils() {
    }

    public static DeviceStateEnum getDeviceState(AgiChannel channel, Long number) throws AgiException {
        AgiReply agiReply = channel.sendCommand(new DeviceStateCommand(number));
        String res = agiReply.getExtra();
        // valueOf needs the reply text to equal a constant name exactly, case included. Any other
        // text throws IllegalArgumentException, and a null extra throws NullPointerException.
        return DeviceStateEnum.valueOf(res);
    }

    public static DeviceStateEnum getDeviceState(AgiChannel channel, String number) throws AgiException {
        AgiReply agiReply = channel.sendCommand(new DeviceStateCommand(number));
        String res = agiReply.getExtra();
        return DeviceStateEnum.valueOf(res);
    }

    /**
     * 获取通道来电号码
     * @param channel agi通道
     * @return 通道主叫号码
     * @throws AgiException 异常
     */
    public static String getOriginalCallerNum(AgiChannel channel) throws AgiException {
        String originalCallerNum = channel.getVariable(AgiChannelParamKeyEnum.ORIGINAL_CALLER_NUM.getCode());
        // Blank values (null, empty or whitespace only) come back as an empty string, so callers
        // never receive null.
        if (StringUtils.isNotBlank(originalCallerNum)) {
            return originalCallerNum;
        }
        return "";
    }

}
