package com.zenvilix.asterisk;

import static com.zenvilix.asterisk.AmiTestEnv.peerSaw;
import static com.zenvilix.asterisk.AmiTestEnv.await;
import static com.zenvilix.asterisk.AmiTestEnv.event;
import static com.zenvilix.asterisk.AmiTestEnv.get;
import static com.zenvilix.asterisk.AmiTestEnv.query;
import static com.zenvilix.asterisk.AmiTestEnv.redis;
import static com.zenvilix.asterisk.AmiTestEnv.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenvilix.asterisk.quartz.job.CallBackOnBusyJob;
import com.zenvilix.asterisk.quartz.job.CallBackOnNoReply;
import com.zenvilix.asterisk.quartz.job.ClockJob;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/**
 * The rules the wake-up and call-back jobs rest on: retry a wake-up call once five minutes later,
 * then cancel it; call back only when the conditions hold.
 */
@ExtendWith(AmiTestEnv.class)
class JobRulesTest {

    /**
     * CONCAT yields NULL when either column is NULL or no row matches, so a null result here means
     * the wake-up was cancelled.
     */
    static String clock(String id) throws Exception {
        return query("select concat(clock_hour,':',clock_minute) from um_sip_user where id=" + id);
    }

    @Test
    void busyUserAtAlarmTimeIsRetriedOnceFiveMinutesLaterThenCancelled() throws Exception {
        // The helper waits until before second 50, so ClockJob runs within the same minute as the
        // stored alarm time.
        String[] hm = AmiTestEnv.nowHourMinute();
        sql("insert into um_sip_user(number,device_id,simple_business,clock_hour,clock_minute) values ('97032','97032','clock','"
                + hm[0] + "','" + hm[1] + "')");
        String id = query("select id from um_sip_user where number='97032'");
        // State "2" is the busy state this test relies on, so the alarm cannot be rung now.
        redis(j -> j.set("extensionState::97032", "2"));
        // Minutes since midnight plus five; at 23:57, 1437 + 5 = 1442 gives 1442/60 % 24 = 0 and
        // 1442 % 60 = 2, so "00:02", which covers the wrap past midnight.
        int m = Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]) + 5;
        new ClockJob().execute(null);
        assertEquals(String.format("%02d:%02d", m / 60 % 24, m % 60), clock(id));
        assertEquals("yes", get("ClockRetry::" + id));
        // five minutes later, still busy
        sql("update um_sip_user set clock_hour='" + hm[0] + "', clock_minute='" + hm[1] + "' where id=" + id);
        // With the ClockRetry flag already set, this second busy run must cancel the alarm and
        // clear the flag instead of moving it again.
        new ClockJob().execute(null);
        assertNull(clock(id));
        assertNull(get("ClockRetry::" + id));
        // The user was busy on both runs, so no call to Local/97032@ may have been originated.
        assertFalse(peerSaw("Local/97032@"));
        sql("delete from um_sip_user where id=" + id);
        redis(j -> j.del("extensionState::97032"));
    }

    @Test
    void failedWakeUpCallIsRetriedOnceFiveMinutesLaterAcrossMidnightThenCancelled() throws Exception {
        // An alarm at 23:58 plus five minutes must come out as 00:03 on the next day.
        sql("insert into um_sip_user(number,device_id,simple_business,clock_hour,clock_minute) values ('97031','97031','clock','23','58')");
        String id = query("select id from um_sip_user where number='97031'");
        // ClockTrying marks a wake-up call in progress; the failure response must clear it.
        redis(j -> j.set("ClockTrying::" + id, "yes"));
        // The user's row id is carried in the ActionID after "clock-action-", which is how the
        // test ties this response to the row.
        event("OriginateResponse", "ActionID: 1_1#clock-action-" + id, "Response: Failure", "Channel: Local/97031@from-exten-sip",
                "Reason: 5");
        // Events are handled asynchronously, so the result is polled instead of read at once.
        assertTrue(await(() -> "yes".equals(get("ClockRetry::" + id))));
        assertEquals("00:03", clock(id));
        assertNull(get("ClockTrying::" + id));
        // A second failure while ClockRetry is set must cancel the alarm instead of retrying.
        event("OriginateResponse", "ActionID: 1_1#clock-action-" + id, "Response: Failure", "Channel: Local/97031@from-exten-sip",
                "Reason: 5");
        assertTrue(await(() -> get("ClockRetry::" + id) == null));
        assertNull(clock(id));
        sql("delete from um_sip_user where id=" + id);
    }

    @Test
    void callBackOnBusyWaitsWhileTheCallerTalksOrWithinTheIntervalAndEndsWhenNoAttemptsAreLeft() throws Exception {
        String vo = "{\"callerDeviceId\":\"97044\",\"callerNumber\":\"97044\",\"calleeNumber\":\"97045\",\"trunk\":false}";
        // Two attempts left, an interval of 30, and a bridge:consoleGroup key that stands for the
        // caller being in a call.
        redis(j -> j.set("CALL_BACK_ON_BUSY::97044", vo) + j.set("CALL_BACK_ON_BUSY_NUMBER::97044", "2")
                + j.set("CALL_BACK_ON_BUSY_TIME::97044", "30") + j.set("bridge:consoleGroup:97044:L1", "{}"));
        new CallBackOnBusyJob().execute(null);
        Thread.sleep(1000);
        // While the caller talks, the attempt count stays at 2.
        assertEquals("2", get("CALL_BACK_ON_BUSY_NUMBER::97044"));
        // The caller is free again, but the OUT_TIME marker puts the run inside the interval, so
        // it must still wait.
        redis(j -> j.del("bridge:consoleGroup:97044:L1") + j.set("CALL_BACK_ON_BUSY_OUT_TIME::97044", "97044"));
        new CallBackOnBusyJob().execute(null);
        Thread.sleep(1000);
        assertEquals("2", get("CALL_BACK_ON_BUSY_NUMBER::97044"));
        assertFalse(peerSaw("cbbusy97044"));
        // With no attempts left, the job must drop all three CALL_BACK_ON_BUSY keys.
        redis(j -> j.set("CALL_BACK_ON_BUSY_NUMBER::97044", "0"));
        new CallBackOnBusyJob().execute(null);
        assertNull(get("CALL_BACK_ON_BUSY::97044"));
        assertNull(get("CALL_BACK_ON_BUSY_NUMBER::97044"));
        assertNull(get("CALL_BACK_ON_BUSY_TIME::97044"));
        // Removes the interval marker set earlier in this test.
        redis(j -> j.del("CALL_BACK_ON_BUSY_OUT_TIME::97044"));
    }

    @Test
    void callBackOnNoReplyNeedsTheCalleeSeenInUseAndBothIdle() throws Exception {
        String key = "business::callback_on_no_reply::97046";
        redis(j -> j.set(key, "{\"deviceIdCaller\":\"97046\",\"callerNumber\":\"97046\",\"deviceIdCallee\":\"97047\","
                + "\"calleeNumber\":\"97047\"}") + j.set("extensionState::97046", "0") + j.set("extensionState::97047", "0"));
        // both idle, but the callee was never seen in use
        new CallBackOnNoReply().execute(null);
        // Both in use: this run is where the callee is first seen in use.
        redis(j -> j.set("extensionState::97046", "1") + j.set("extensionState::97047", "1"));
        new CallBackOnNoReply().execute(null);
        // the callee is free again, the caller is still busy
        redis(j -> j.set("extensionState::97047", "0"));
        new CallBackOnNoReply().execute(null);
        assertFalse(peerSaw("cbnoreply97047"));
        // The previous run recorded the callee's state "1", which the job keeps for comparison.
        assertEquals("1", get("stateBeforeChange::97047"));
        // The request stays queued for a later run.
        assertTrue(get(key) != null);
        redis(j -> j.del(key, "stateBeforeChange::97047", "extensionState::97046", "extensionState::97047"));
    }
}
