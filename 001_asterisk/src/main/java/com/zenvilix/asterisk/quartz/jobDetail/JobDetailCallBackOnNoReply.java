/*
 * Builds the Quartz job detail that runs CallBackOnNoReply under the key callBackOnNoReply, with a
 * capital B, in the matching group.
 */
package com.zenvilix.asterisk.quartz.jobDetail;

import com.zenvilix.asterisk.quartz.job.CallBackOnNoReply;

import org.quartz.JobBuilder;
import org.quartz.JobDetail;

public class JobDetailCallBackOnNoReply {

    private JobDetailCallBackOnNoReply() {
    }

    /**
     * Each call gives a new detail, and that key must be unique within a scheduler.
     */
    public static JobDetail createJob(){
        return JobBuilder.newJob(CallBackOnNoReply.class).withIdentity("callBackOnNoReply", "callBackOnNoReply").build();
    }
}
