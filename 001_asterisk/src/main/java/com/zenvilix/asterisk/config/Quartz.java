/*
 * Starts the default Quartz scheduler and registers four recurring jobs, each built from a
 * JobDetail factory and paired with its trigger factory. Any job already stored under the four
 * listed keys is removed first, so scheduling does not fail on a duplicate key. A
 * SchedulerException at any step is logged and stops the remaining steps, leaving earlier jobs in
 * place.
 */
package com.zenvilix.asterisk.config;

import com.zenvilix.asterisk.quartz.jobDetail.JobDetailCallBackOnBusyJob;
import com.zenvilix.asterisk.quartz.jobDetail.JobDetailCallBackOnNoReply;
import com.zenvilix.asterisk.quartz.jobDetail.JobDetailClock;
import com.zenvilix.asterisk.quartz.jobDetail.JobDetailScheduleConference;
import com.zenvilix.asterisk.quartz.trigger.TriggerCallBackOnBusyJob;
import com.zenvilix.asterisk.quartz.trigger.TriggerCallBackOnNoReply;
import com.zenvilix.asterisk.quartz.trigger.TriggerClock;
import com.zenvilix.asterisk.quartz.trigger.TriggerScheduleConference;

import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.impl.StdSchedulerFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Quartz {
    private static final Logger LOGGER = LoggerFactory.getLogger(Quartz.class);

    private Quartz() {
    }

    public static void init() {
        try {
            // StdSchedulerFactory reads quartz.properties if present and otherwise uses built-in
            // defaults. Repeated calls return the same scheduler instance.
            Scheduler scheduler = StdSchedulerFactory.getDefaultScheduler();
            JobKey callBackOnNoReply = new JobKey("callBackOnNoReply", "callBackOnNoReply");
            JobKey clockJob = new JobKey("clockJob", "clockJob");
            JobKey scheduleConference = new JobKey("scheduleConference", "scheduleConference");
            JobKey callbackOnBusyJob = new JobKey("callbackOnBusyJob", "callbackOnBusyJob");
            scheduler.start();
            // deleteJob returns false when no such job exists, so this is harmless on a first
            // start.
            scheduler.deleteJob(callBackOnNoReply);
            scheduler.deleteJob(clockJob);
            scheduler.deleteJob(scheduleConference);
            scheduler.deleteJob(callbackOnBusyJob);
            scheduler.scheduleJob(JobDetailCallBackOnNoReply.createJob(), TriggerCallBackOnNoReply.createTrigger());
            scheduler.scheduleJob(JobDetailClock.createJob(), TriggerClock.createTrigger());
            scheduler.scheduleJob(JobDetailScheduleConference.createJob(), TriggerScheduleConference.createTrigger());
            scheduler.scheduleJob(JobDetailCallBackOnBusyJob.createJob(), TriggerCallBackOnBusyJob.createTrigger());
        } catch (SchedulerException e) {
            LOGGER.error("定时任务异常 - ", e);
        }
    }
}
