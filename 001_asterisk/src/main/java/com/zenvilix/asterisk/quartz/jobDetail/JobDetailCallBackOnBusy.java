/*
 * Builds the Quartz job detail that runs CallBackOnBusy under the key callbackOnBusy in group
 * callbackOnBusy.
 */
package com.zenvilix.asterisk.quartz.jobDetail;

import com.zenvilix.asterisk.quartz.job.CallBackOnBusy;

import org.quartz.JobBuilder;
import org.quartz.JobDetail;

/**
 * Only static use is intended, so the constructor is private.
 */
public class JobDetailCallBackOnBusy {

    private JobDetailCallBackOnBusy() {
    }

    /**
     * Each call returns a new non-durable detail, and a scheduler accepts that key only once.
     */
    public static JobDetail createJob(){
        return JobBuilder.newJob(CallBackOnBusy.class).withIdentity("callbackOnBusy", "callbackOnBusy").build();
    }
}
