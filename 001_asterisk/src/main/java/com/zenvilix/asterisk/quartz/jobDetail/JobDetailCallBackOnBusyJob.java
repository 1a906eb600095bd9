/*
 * Builds the Quartz job detail that runs CallBackOnBusyJob under the key callbackOnBusyJob in
 * group callbackOnBusyJob.
 */
package com.zenvilix.asterisk.quartz.jobDetail;

import com.zenvilix.asterisk.quartz.job.CallBackOnBusyJob;

import org.quartz.JobBuilder;
import org.quartz.JobDetail;

public class JobDetailCallBackOnBusyJob {

    private JobDetailCallBackOnBusyJob() {
    }

    /**
     * Each call returns a new detail, and scheduling it twice in one scheduler clashes on the same
     * job key.
     */
    public static JobDetail createJob() {
        return JobBuilder.newJob(CallBackOnBusyJob.class).withIdentity("callbackOnBusyJob", "callbackOnBusyJob").build();
    }
}
