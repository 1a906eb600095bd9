/*
 * Builds the Quartz job detail that runs ScheduleConference under the key scheduleConference in
 * group scheduleConference.
 */
package com.zenvilix.asterisk.quartz.jobDetail;

import com.zenvilix.asterisk.quartz.job.ScheduleConference;

import org.quartz.JobBuilder;
import org.quartz.JobDetail;

public class JobDetailScheduleConference {

    private JobDetailScheduleConference() {
    }

    /**
     * Each call gives a new detail, and that key must be unique within a scheduler.
     */
    public static JobDetail createJob(){
        return JobBuilder.newJob(ScheduleConference.class).withIdentity("scheduleConference", "scheduleConference").build();
    }
}
