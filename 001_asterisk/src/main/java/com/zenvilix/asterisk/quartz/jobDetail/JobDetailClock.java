/*
 * Builds the Quartz job detail that runs ClockJob under the key clockJob in group clockJob.
 */
package com.zenvilix.asterisk.quartz.jobDetail;

import com.zenvilix.asterisk.quartz.job.ClockJob;

import org.quartz.JobBuilder;
import org.quartz.JobDetail;

public class JobDetailClock {

    private JobDetailClock() {
    }

    /**
     * Each call gives a new detail, and that key must not already exist in the scheduler.
     */
    public static JobDetail createJob(){
        return JobBuilder.newJob(ClockJob.class).withIdentity("clockJob", "clockJob").build();
    }
}
