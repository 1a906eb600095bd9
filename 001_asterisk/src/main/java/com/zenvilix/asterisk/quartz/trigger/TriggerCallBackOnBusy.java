/*
 * Builds a Quartz trigger named callbackOnBusy in group callbackOnBusy that fires at once and then
 * every 5 seconds with no end. It uses the same name and group as the matching job detail.
 */
package com.zenvilix.asterisk.quartz.trigger;

import org.quartz.SimpleScheduleBuilder;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;

public class TriggerCallBackOnBusy {

    private TriggerCallBackOnBusy() {
    }

    /**
     * The repeat count is unlimited, so the job keeps firing every 5 seconds until the trigger is
     * unscheduled.
     */
    public static Trigger createTrigger(){
        return TriggerBuilder.newTrigger()
                .withIdentity("callbackOnBusy", "callbackOnBusy")
                .startNow()
                .withSchedule(SimpleScheduleBuilder
                        .simpleSchedule()
                        .withIntervalInSeconds(5)
                        .repeatForever()
                ).build();
    }
}
