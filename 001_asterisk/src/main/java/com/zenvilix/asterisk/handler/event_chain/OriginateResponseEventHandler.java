/*
 * Handles the outcome of originate actions tagged as alarm calls: the numeric user id comes from
 * the action id, the user's alarm time is loaded through the mapper, and Redis retry and trying
 * marks decide whether the alarm moves five minutes later or is cleared. A failed call gets one
 * retry; a second failure clears the stored time. Untagged originate responses are only logged,
 * and other event types go to the next handler.
 */
package com.zenvilix.asterisk.handler.event_chain;

import com.google.gson.Gson;
import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.enums.RedisKeyEnum;
import com.zenvilix.asterisk.base.utils.RedisUtils;
import com.zenvilix.asterisk.mappers.SipUserMapper;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.manager.event.ManagerEvent;
import org.asteriskjava.manager.event.OriginateResponseEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OriginateResponseEventHandler extends EventHandler {
    private final Logger LOGGER = LoggerFactory.getLogger(getClass());
    private final Gson GSON = new Gson();

    @Override
    public void handle(ManagerEvent event) {
        if (event instanceof OriginateResponseEvent) {
            OriginateResponseEvent originateResponseEvent = (OriginateResponseEvent) event;
            LOGGER.info("OriginateResponseEvent - {} ", GSON.toJson(originateResponseEvent));
            String response = originateResponseEvent.getResponse();
            String actionId = originateResponseEvent.getActionId();

            if (StringUtils.isNotEmpty(actionId) && actionId.startsWith("clock-action-")) {
                // "clock-action-42" becomes "42"; Long.parseLong below throws if the remainder is
                // not numeric.
                String id = actionId.replace("clock-action-", "");

                try (SqlSession session = C3P0DataSourceFactory.openSession(true)) {
                    SipUserMapper mapper = session.getMapper(SipUserMapper.class);
                    SipUserMapper.UmSipUser umSipUser = mapper.QueryClockUser(Long.parseLong(id));
                    String clockHour = umSipUser.getClockHour();
                    String clockMinute = umSipUser.getClockMinute();

                    int newClockHour = Integer.parseInt(clockHour);
                    int newClockMinute = Integer.parseInt(clockMinute);
                    // 重试5分钟后
                    newClockMinute = newClockMinute + 5;
                    // Carries minute overflow into the hour and wraps past midnight: 23:58 becomes
                    // minute 63, hour 24 wrapped to 0, then minute 3, saved as "00" and "03". The
                    // stored hour and minute must parse as integers or this throws before the
                    // response is checked.
                    newClockHour = newClockMinute >= 60 ? (newClockHour + 1 >= 24 ? newClockHour + 1 - 24 : newClockHour + 1) : newClockHour;
                    newClockMinute = newClockMinute >= 60 ? newClockMinute - 60 : newClockMinute;

                    if (StringUtils.equals("Failure", response)) {
                        String retry = RedisUtils.jedisQuery(RedisKeyEnum.CLOCK_RETRY.getKey() + id);
                        LOGGER.info(RedisKeyEnum.CLOCK_RETRY.getKey() + id + "- {}", retry);
                        // A missing retry mark means this is the first failure for the user, so
                        // the mark is set and the alarm is moved; an existing mark means the retry
                        // also failed, so the alarm time and the mark are both cleared.
                        if (retry == null) {
                            RedisUtils.jedisSaveOrUpdate(RedisKeyEnum.CLOCK_RETRY.getKey() + id, "yes");

                            LOGGER.info("重设闹钟");
                            mapper.updateClockUser(Long.parseLong(id), String.format("%02d", newClockHour), String.format("%02d", newClockMinute));
                        } else {
                            LOGGER.info("重设后取消闹钟");
                            mapper.updateClockUser(Long.parseLong(id), null, null);
                            RedisUtils.jedisDelete(RedisKeyEnum.CLOCK_RETRY.getKey() + id);
                        }

                        // Both failure paths drop the trying mark, ending the current attempt
                        // whether or not a retry was scheduled.
                        RedisUtils.jedisDelete(RedisKeyEnum.CLOCK_TRYING.getKey() + id);
                    } else {
                        // Any response other than "Failure" clears the alarm time and any retry
                        // mark, so the next alarm gets its own retry.
                        LOGGER.info("取消闹钟");
                        mapper.updateClockUser(Long.parseLong(id), null, null);
                        RedisUtils.jedisDelete(RedisKeyEnum.CLOCK_RETRY.getKey() + id);
                        RedisUtils.jedisDelete(RedisKeyEnum.CLOCK_TRYING.getKey() + id);
                    }
                }
            }
        } else {
            getNext().handle(event);
        }
    }
}
