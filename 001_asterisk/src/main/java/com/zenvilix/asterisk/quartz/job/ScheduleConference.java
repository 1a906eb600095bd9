/*
 * Quartz job that sweeps scheduled meetings whose start time has passed. For every Redis key under
 * the scheduled-meeting prefix, it parses the stored start time. Once that time is not in the
 * future, it deletes the meeting row and its member rows by the id taken from the key, then
 * deletes the key.
 */
package com.zenvilix.asterisk.quartz.job;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.enums.RedisKeyEnum;
import com.zenvilix.asterisk.base.mappers.ScheduleMeetingMapper;
import com.zenvilix.asterisk.base.mappers.SsScheduleMeetingMemberMapper;
import com.zenvilix.asterisk.base.utils.RedisUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.ibatis.session.SqlSession;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScheduleConference implements Job {
    private final Logger LOGGER = LoggerFactory.getLogger(getClass());
    @Override
    public void execute(JobExecutionContext jobExecutionContext) {
        // May return null or an empty set; the isEmpty check below treats both the same, leaving
        // the opened session unused.
        Set<String> scheduleMeetingKeys = RedisUtils.getPrefixKeyValue(RedisKeyEnum.SCHEDULE_MEETING_ID.getKey());
        LOGGER.debug("redis中预定式会议的key有：{}",scheduleMeetingKeys);

        try (SqlSession session = C3P0DataSourceFactory.openSession(true)){
            SsScheduleMeetingMemberMapper meetingMemberMapper = session.getMapper(SsScheduleMeetingMemberMapper.class);
            ScheduleMeetingMapper meetingMapper = session.getMapper(ScheduleMeetingMapper.class);
            if (!CollectionUtils.isEmpty(scheduleMeetingKeys)){
                scheduleMeetingKeys.forEach(key->{
                    String s = RedisUtils.jedisQuery(key);
                    // The meeting id is the second colon-separated part of the key, so a key such
                    // as a:42 yields 42.
                    LOGGER.debug("预定式会议的id为：[{}],开始时间为：[{}]",key.split(":")[1],s);
                    try {
                        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date formatDate = sd.parse(s);
                        Date date = new Date();
                        // A start time equal to the current time already counts as due.
                        if(formatDate.getTime()<=date.getTime()){
                            //会议应该删除
                            meetingMapper.deleteMeetingByMeetingId(key.split(":")[1]);
                            //会议成员应该也一并删除
                            meetingMemberMapper.deleteMeetingMemberByMeetingId(key.split(":")[1]);
                            //最后过期的key也得删除
                            RedisUtils.jedisDelete(key);
                        }
                    } catch (Exception e) {
                        // Errors are caught per key, so one malformed value does not stop the
                        // sweep. If a delete throws, the Redis key is kept and the next run
                        // processes it again.
                        e.printStackTrace();
                    }
                });
            }
        }
    }
}
