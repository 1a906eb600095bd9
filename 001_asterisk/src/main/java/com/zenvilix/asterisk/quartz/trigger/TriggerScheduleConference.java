/*
 * Builds a Quartz trigger named scheduleConference in group scheduleConference that fires at once
 * and then every 5 seconds without end. Its identity matches the ScheduleConference detail.
 */
package com.zenvilix.asterisk.quartz.trigger;

import org.quartz.SimpleScheduleBuilder;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;

public class TriggerScheduleConference {

    private TriggerScheduleConference() {
    }

    /**
     * The trigger starts when it is scheduled and repeats forever at 5 second steps.
     */
    public static Trigger createTrigger(){
        return TriggerBuilder.newTrigger()
                .withIdentity("scheduleConference", "scheduleConference")
                .startNow()
                .withSchedule(SimpleScheduleBuilder
                        .simpleSchedule()
                        .withIntervalInSeconds(5)
                        .repeatForever()
                ).build();
    }
}
