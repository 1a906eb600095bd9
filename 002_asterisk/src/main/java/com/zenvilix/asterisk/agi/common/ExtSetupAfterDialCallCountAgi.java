/*
 * Reads the channel, meeting and voice limit variables from the channel, turns each into a count
 * one lower (floored at zero), and passes each count with its enum key to CountUtils.countLicense
 * in that fixed order.
 */
package com.zenvilix.asterisk.agi.common;

import com.zenvilix.asterisk.enums.AgiChannelParamValueEnum;
import com.zenvilix.asterisk.tools.CountUtils;

import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.asteriskjava.fastagi.BaseAgiScript;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 拨号之后的呼叫统计
 *
 */
public class ExtSetupAfterDialCallCountAgi extends BaseAgiScript {

    private final Logger LOGGER = LoggerFactory.getLogger(getClass());

    @Override
    public void service(AgiRequest agiRequest, AgiChannel channel) throws AgiException {

        LOGGER.debug("执行CountAgi");

        String channelLimits = CountUtils.getVariable(channel, AgiChannelParamValueEnum.CHANNEL_LIMITS);
        Integer useChannelCount = format(channelLimits);
        CountUtils.countLicense(useChannelCount, AgiChannelParamValueEnum.CHANNEL_LIMITS);

        String meetingLimits = CountUtils.getVariable(channel, AgiChannelParamValueEnum.MEETING_LIMITS);
        Integer useMeetingCount = format(meetingLimits);
        CountUtils.countLicense(useMeetingCount, AgiChannelParamValueEnum.MEETING_LIMITS);


        String voiceLimits = CountUtils.getVariable(channel, AgiChannelParamValueEnum.VOICE_LIMITS);
        Integer useVoiceCount = format(voiceLimits);
        CountUtils.countLicense(useVoiceCount, AgiChannelParamValueEnum.VOICE_LIMITS);

    }

    private Integer format(String number){
        // Returns the parsed value minus one, or zero when it is zero or negative: "5" gives 4,
        // "1" gives 0, "-2" gives 0. Text that is not an integer makes Integer.parseInt throw
        // NumberFormatException, which ends service before the later limits are counted.
        return Integer.parseInt(number) <= 0 ? 0 : Integer.parseInt(number) - 1;
    }

}
