/*
 * Builds a Quartz trigger named callBackOnNoReply in its matching group that fires at once and
 * then every 2 seconds without end. It is the shortest interval among these triggers.
 */
package com.zenvilix.asterisk.quartz.trigger;

import org.quartz.SimpleScheduleBuilder;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;

public class TriggerCallBackOnNoReply {

    private TriggerCallBackOnNoReply() {
    }

    /**
     * A 2 second interval means about 30 firings per minute, and the repeats never stop.
     */
    public static Trigger createTrigger(){
        return TriggerBuilder.newTrigger()
                .withIdentity("callBackOnNoReply", "callBackOnNoReply")
                .startNow()
                .withSchedule(SimpleScheduleBuilder
                        .simpleSchedule()
                        .withIntervalInSeconds(2)
                        .repeatForever()
                ).build();
    }
}
