/*
 * Builds a Quartz trigger named clockJob in group clockJob that fires at once and then every 10
 * seconds with no end, matching the ClockJob detail's identity.
 */
package com.zenvilix.asterisk.quartz.trigger;

import org.quartz.SimpleScheduleBuilder;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;

public class TriggerClock {

    private TriggerClock() {
    }

    /**
     * At 10 seconds per firing, it runs six times per minute, indefinitely.
     */
    public static Trigger createTrigger(){
        return TriggerBuilder.newTrigger()
                .withIdentity("clockJob", "clockJob")
                .startNow()
                .withSchedule(SimpleScheduleBuilder
                        .simpleSchedule()
                        .withIntervalInSeconds(10)
                        .repeatForever()
                ).build();
    }
}
