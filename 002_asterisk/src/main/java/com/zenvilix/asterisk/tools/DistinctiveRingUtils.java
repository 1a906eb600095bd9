/*
 * Applies distinctive ringing for a call entrance. It maps the entrance to a ring value, stores a
 * header value in a channel variable, and adds a Dial b() option that runs the handler^addheader^1
 * pre-dial handler. Wakeup and hunt-group entrances dial here; every other entrance only appends
 * the option to the caller's DialLocalOption, and the caller must dial with it afterwards.
 */
package com.zenvilix.asterisk.tools;

import com.zenvilix.asterisk.base.enums.DistinctiveRingEnum;
import com.zenvilix.asterisk.entity.DialLocalOption;
import com.zenvilix.asterisk.enums.AgiChannelParamKeyEnum;

import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 区别振铃
 *
 */
public class DistinctiveRingUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(DistinctiveRingUtils.class);

    /**
     * 区别振铃信令选项
     */
    private static final String OPTION = "b(handler^addheader^1)";
    public static final String OPTION_CALL_WAITING = "m(call_waiting)";

    /**
     * 区别振铃
     */
    public static void addRingType(AgiChannel channel, String entrance, DialLocalOption option, String dialNumber, int time, boolean isCallWaiting)
            throws AgiException {
        LOGGER.info("区别振铃类型");
        String value = DistinctiveRingEnum.getDistinctiveRingValue(entrance);
        // An empty mapped value means no distinctive ring: nothing is set, appended or dialled.
        if (!"".equals(value)) {
            channel.setVariable(AgiChannelParamKeyEnum.DISTINCTIVE_RING.getCode(), "<http://127.0.0.1/alert.wav>;info=alert-" + value);

            if (DistinctiveRingEnum.WAKEUP.getKey().equals(entrance) || DistinctiveRingEnum.HUNT_GROUP.getKey().equals(entrance)) {
                // 叫醒和寻线组直接带选项拨号
                channel.dial(dialNumber, time, isCallWaiting ? OPTION + OPTION_CALL_WAITING : OPTION);
            } else {
                // 其他入口把选项追加到拨号参数中
                option.getOption().append(OPTION);
            }
        }
    }


}
