/*
 * Builds a Quartz trigger named callbackOnBusyJob in group callbackOnBusyJob that fires at once
 * and then every 5 seconds with no end. Its identity matches the CallBackOnBusyJob detail.
 */
package com.zenvilix.asterisk.quartz.trigger;

import org.quartz.SimpleScheduleBuilder;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;

public class TriggerCallBackOnBusyJob {

    private TriggerCallBackOnBusyJob() {
    }

    /**
     * The trigger has no end time, so it keeps firing until it is removed from the scheduler.
     */
    public static Trigger createTrigger() {
        return TriggerBuilder.newTrigger()
                .withIdentity("callbackOnBusyJob", "callbackOnBusyJob")
                .startNow()
                .withSchedule(SimpleScheduleBuilder
                        .simpleSchedule()
                        .withIntervalInSeconds(5)
                        .repeatForever()
                ).build();
    }
}
