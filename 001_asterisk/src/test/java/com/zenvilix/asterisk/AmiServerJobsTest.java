/*
 * Integration checks that drive the running AMI server from outside. Each test seeds Redis keys or
 * database rows, then sends AMI events with event(...) or calls a Quartz job's execute directly.
 * It polls with await until the expected Redis keys, table rows, or outgoing AMI text seen through
 * peerSaw appear. All tests share one Redis and one database, so each works on its own 970xx
 * numbers and deletes what it created at the end. Leftover keys would make later awaits pass or
 * fail too early.
 */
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

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.entity.SsScheduleMeeting;
import com.zenvilix.asterisk.base.mappers.ScheduleMeetingMapper;
import com.zenvilix.asterisk.quartz.job.CallBackOnBusyJob;
import com.zenvilix.asterisk.quartz.job.CallBackOnNoReply;
import com.zenvilix.asterisk.quartz.job.ClockJob;
import com.zenvilix.asterisk.quartz.job.ScheduleConference;
import com.zenvilix.asterisk.quartz.job.StartScheduleMeeting;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import org.apache.ibatis.session.SqlSession;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobKey;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;

/**
 * One test per job of the AMI server, started as AsteriskAmiServer does (see AmiTestEnv): events come
 * from the AMI stand-in through EventListener and the chain, jobs run through their execute.
 */
@ExtendWith(AmiTestEnv.class)
class AmiServerJobsTest {

    /**
     * Checks what startup prepared before any test ran. The seeded stale key must be gone,
     * extension states loaded, and fast-call hashes filled. In this data the hash suffix matches
     * the entry length: 97001 has 5 digits and sits in fast_call_5, 9708 has 4 and sits in
     * fast_call_4.
     */
    @Test
    void startUpClearsStaleStateLoadsExtensionStatesAndFastCallData() throws Exception {
        assertNull(get(AmiTestEnv.STALE_KEY));
        assertEquals("0", get("extensionState::97001"));
        assertEquals("2", get("extensionState::97002"));
        // Polled rather than read once, since the hash may still be filling when the test starts.
        assertTrue(await(() -> redis(j -> j.hget("fast_call_5", "97001")) != null));
        assertEquals("number", redis(j -> j.hget("fast_call_5", "97001")));
        assertEquals("prefix", redis(j -> j.hget("fast_call_4", "9708")));
        // contains is used because the joined value may also hold other numbers and prefixes.
        assertTrue(get("allNumberJoin").contains("97001"));
        assertTrue(get("allPrefixJoin").contains("9708"));
        // Each job must exist under a JobKey whose name and group are the same string.
        for (String job : new String[] {"callBackOnNoReply", "clockJob", "scheduleConference", "callbackOnBusyJob"}) {
            assertTrue(StdSchedulerFactory.getDefaultScheduler().checkExists(new JobKey(job, job)));
        }
    }

    @Test
    void extensionStatusIsTrackedAndEndsAConsultation() throws Exception {
        // Status 1 from the event is stored as the string "1" under extensionState::<Exten>.
        event("ExtensionStatus", "Exten: 97003", "Context: from-exten-sip", "Hint: PJSIP/97003", "Status: 1");
        assertTrue(await(() -> "1".equals(get("extensionState::97003"))));
        // an idle status while consulting ends the consultation and keeps the state
        redis(j -> j.set("consulting:97003", "1"));
        // This event carries no Context header, so ending the consultation must not depend on it.
        event("ExtensionStatus", "Exten: 97003", "Hint: PJSIP/97003", "Status: 0");
        assertTrue(await(() -> get("consulting:97003") == null));
        assertEquals("1", get("extensionState::97003"));
        // Deleted by hand, since the status handler leaves the key in place.
        redis(j -> j.del("extensionState::97003"));
    }

    @Test
    void ringingChannelsAndConsultationBackup() throws Exception {
        // The two set calls are joined with + only so that one lambda runs both; the concatenated
        // replies are ignored.
        redis(j -> j.set("consulting:97004", "1") + j.set("bridge:consoleGroup:97005:L97005", "host"));
        // DialBegin stores the destination under a key where each / becomes -:
        // PJSIP/97004-00000002 gives channel:PJSIP-97004-00000002.
        event("DialBegin", "Channel: PJSIP/97005-00000001", "DestChannel: PJSIP/97004-00000002", "DialString: 97004");
        assertTrue(await(() -> get("channel:PJSIP-97004-00000002") != null));
        // On RINGING, the connected number 97005 selects bridge:consoleGroup:97005:L97005, whose
        // value "host" must be copied to bridge:backup:97005.
        event("DialState", "Channel: PJSIP/97005-00000001", "DestChannel: Local/97004@from-exten-sip-00000003;1",
                "DestConnectedLineNum: 97005", "DialStatus: RINGING");
        assertTrue(await(() -> "host".equals(get("bridge:backup:97005"))));
        // Hanging up the caller while its state is Up must drop that backup copy.
        event("HangupRequest", "Channel: PJSIP/97005-00000001", "ChannelStateDesc: Up", "Uniqueid: 1.1");
        assertTrue(await(() -> get("bridge:backup:97005") == null));
        // Hanging up a ringing Local channel clears the consultation mark of the number before the
        // @, here 97004.
        event("HangupRequest", "Channel: Local/97004@from-exten-sip-00000003;1", "ChannelStateDesc: Ringing", "Uniqueid: 1.2");
        assertTrue(await(() -> get("consulting:97004") == null));
        // DialEnd with ANSWER removes the channel key that DialBegin wrote.
        event("DialEnd", "Channel: PJSIP/97005-00000001", "DestChannel: PJSIP/97004-00000002", "DialStatus: ANSWER");
        assertTrue(await(() -> get("channel:PJSIP-97004-00000002") == null));
        redis(j -> j.del("bridge:consoleGroup:97005:L97005"));
    }

    @Test
    void bridgeEnterAndLeaveWithForcedInsertHangup() throws Exception {
        // The record-channel key is deleted first so the await below cannot pass on a value left
        // by an earlier run.
        redis(j -> j.del("callerAutoRecordChannel::97006") + j.set("bridge:backup:97006", "held") + j.set("forced:insert:L97006", "PJSIP/97007-00000009"));
        // BridgeEnter must move the backup value to bridge:consoleGroup:<AccountCode>:<Linkedid>
        // and store SwapUniqueid under swapUniqueid:<Linkedid>.
        event("BridgeEnter", "BridgeUniqueid: B97006", "Channel: PJSIP/97006-00000008", "Linkedid: L97006", "Uniqueid: U97006",
                "BridgeTechnology: softmix", "SwapUniqueid: S97006", "AccountCode: 97006");
        // the record channel is written last
        assertTrue(await(() -> get("callerAutoRecordChannel::97006") != null));
        assertEquals("held", get("bridge:consoleGroup:97006:L97006"));
        assertNull(get("bridge:backup:97006"));
        assertEquals("S97006", get("swapUniqueid:L97006"));
        assertEquals("PJSIP/97006-00000008", get("callerAutoRecordChannel::97006"));
        // Leaving the bridge must hang up the channel stored under forced:insert:<Linkedid> and
        // delete the three per-call keys.
        event("BridgeLeave", "BridgeUniqueid: B97006", "Channel: PJSIP/97006-00000008", "Linkedid: L97006", "Uniqueid: U97006",
                "BridgeTechnology: softmix");
        assertTrue(await(() -> peerSaw("Channel: PJSIP/97007-00000009")));
        assertNull(get("bridge:consoleGroup:97006:L97006"));
        assertNull(get("forced:insert:L97006"));
        assertNull(get("swapUniqueid:L97006"));
        redis(j -> j.del("callerAutoRecordChannel::97006"));
    }

    @Test
    void callParkIsRecordedAndCleared() throws Exception {
        // The number comes from ParkeeConnectedLineNum in this pair and from ParkeeCallerIDNum in
        // the next, so both header forms are exercised. The stored value is the parking space.
        event("ParkedCall", "ParkingSpace: 701", "ParkeeChannel: PJSIP/97008-1", "ParkeeConnectedLineNum: 97008");
        assertTrue(await(() -> "701".equals(get("park:97008"))));
        // Giving up and timing out must each clear park:<number>.
        event("ParkedCallGiveUp", "ParkingSpace: 701", "ParkeeChannel: PJSIP/97008-1", "ParkeeConnectedLineNum: 97008");
        assertTrue(await(() -> get("park:97008") == null));
        event("ParkedCall", "ParkingSpace: 702", "ParkeeChannel: PJSIP/97009-1", "ParkeeCallerIDNum: 97009");
        assertTrue(await(() -> "702".equals(get("park:97009"))));
        event("ParkedCallTimeOut", "ParkingSpace: 702", "ParkeeChannel: PJSIP/97009-1", "ParkeeCallerIDNum: 97009");
        assertTrue(await(() -> get("park:97009") == null));
    }

    @Test
    void queueCallersList() throws Exception {
        event("QueueCallerJoin", "Queue: q97010", "Channel: PJSIP/97010-1", "Position: 1", "Count: 1");
        event("QueueCallerJoin", "Queue: q97010", "Channel: PJSIP/97011-2", "Position: 2", "Count: 2");
        // String.valueOf turns a missing key into the text "null", so contains is false while
        // waiting instead of throwing.
        assertTrue(await(() -> String.valueOf(get("q97010")).contains("97011-2")));
        // Leaving removes only that caller's channel; the other entry stays in the list kept under
        // the queue name.
        event("QueueCallerLeave", "Queue: q97010", "Channel: PJSIP/97010-1", "Count: 1");
        assertTrue(await(() -> !get("q97010").contains("97010-1")));
        assertTrue(get("q97010").contains("97011-2"));
        redis(j -> j.del("q97010"));
    }

    @Test
    void conferenceJoinMuteUnmuteLeaveAndEnd() throws Exception {
        // Member key built from participant 97021, initiator 97020 and meeting c97020.
        String member = "member::97021::instant_meeting::97020::c97020";
        redis(j -> j.set("conference_admin::c97020", "{\"initiator\":\"97020\",\"admin\":\"97020\",\"meetingId\":\"c97020\"}")
                + j.set(member, "{\"participantPhoneNumber\":\"97021\",\"memberStatus\":\"邀请中\"}"));
        // Joining must set the member's status to the joined text and write
        // join_instant::<meeting>::<number>.
        event("ConfbridgeJoin", "Conference: c97020", "BridgeName: c97020", "Channel: PJSIP/97021-00000001", "CallerIDNum: 97021");
        assertTrue(await(() -> String.valueOf(get(member)).contains("已加入")));
        assertTrue(get("join_instant::c97020::97021") != null);
        // ConfbridgeMute and ConfbridgeUnmute arrive as ConfbridgeMuteEvent and
        // ConfbridgeUnMuteEvent and must flip meetingStatusSpeak in the member JSON.
        event("ConfbridgeMute", "Conference: c97020", "BridgeName: c97020", "Channel: PJSIP/97021-00000001");
        assertTrue(await(() -> get(member).contains("\"meetingStatusSpeak\":false")));
        event("ConfbridgeUnmute", "Conference: c97020", "BridgeName: c97020", "Channel: PJSIP/97021-00000001");
        assertTrue(await(() -> get(member).contains("\"meetingStatusSpeak\":true")));
        // Leaving must set the left status, drop the join key and give the member key a short
        // expiry.
        event("ConfbridgeLeave", "Conference: c97020", "BridgeName: c97020", "Channel: PJSIP/97021-00000001", "CallerIDNum: 97021");
        assertTrue(await(() -> String.valueOf(get(member)).contains("离会")));
        assertNull(get("join_instant::c97020::97021"));
        long ttl = redis(j -> j.ttl(member));
        assertTrue(ttl >= 1 && ttl <= 3);
        redis(j -> j.del("conference_admin::c97020"));
    }

    @Test
    void managerSecretaryRoomHangsUpThePartnerAndEnds() throws Exception {
        String room = "managerSecretaryRoom-97022";
        // The room key holds a JSON list pairing manager device 97022 with secretary device 97023.
        redis(j -> j.set(room, "[{\"managerDeviceId\":\"97022\",\"secretaryDeviceId\":\"97023\"}]"));
        event("ConfbridgeJoin", "Conference: " + room, "Channel: PJSIP/97022-00000001", "CallerIDNum: 97022");
        event("ConfbridgeJoin", "Conference: " + room, "Channel: PJSIP/97023-00000002", "CallerIDNum: 97023");
        // The secretary's join must write joinManagerSecretary-<secretary device>.
        assertTrue(await(() -> get("joinManagerSecretary-97023") != null));
        event("ConfbridgeLeave", "Conference: " + room, "Channel: PJSIP/97022-00000001", "CallerIDNum: 97022");
        // When the manager leaves, only the partner is hung up. The Channel value in slashes is a
        // regular expression matching any PJSIP/97023- channel, and no such match may appear for
        // 97022.
        assertTrue(await(() -> peerSaw("Channel: /PJSIP/97023-.*$/")));
        assertFalse(peerSaw("Channel: /PJSIP/97022-.*$/"));
        // ConfbridgeEnd must delete both the room key and the secretary's join key.
        event("ConfbridgeEnd", "Conference: " + room);
        assertTrue(await(() -> get(room) == null));
        assertNull(get("joinManagerSecretary-97023"));
        redis(j -> j.del("join_instant::" + room + "::97023"));
    }

    @Test
    void wakeUpCallIsDialledAndClearedOnSuccess() throws Exception {
        // Alarm hour and minute are set to the current time, so ClockJob finds this user due on
        // this run.
        String[] hm = AmiTestEnv.nowHourMinute();
        sql("insert into um_sip_user(number,device_id,simple_business,clock_hour,clock_minute) values ('97030','97030','call,clock','"
                + hm[0] + "','" + hm[1] + "')");
        String id = query("select id from um_sip_user where number='97030'");
        // a retried alarm: answered, it leaves no retry mark for the next alarm
        redis(j -> j.set("extensionState::97030", "0") + j.set("ClockRetry::" + id, "yes"));
        // execute gets a null context, so the job must not read its JobExecutionContext; the same
        // holds for the other direct calls below.
        new ClockJob().execute(null);
        // Both the action carrying #clock-action-<id> and the dial to Local/97030@from-exten-sip
        // must be seen.
        assertTrue(await(() -> peerSaw("#clock-action-" + id + "\n")));
        assertTrue(await(() -> peerSaw("Channel: Local/97030@from-exten-sip")));
        // Once answered, the trying mark goes, clock_hour becomes NULL in the table and no retry
        // mark remains.
        assertTrue(await(() -> get("ClockTrying::" + id) == null));
        assertNull(query("select clock_hour from um_sip_user where id=" + id));
        assertNull(get("ClockRetry::" + id));
        sql("delete from um_sip_user where id=" + id);
        redis(j -> j.del("extensionState::97030"));
    }

    @Test
    void callBackOnBusyDialsTheCalleeForTheCaller() throws Exception {
        // Seeds the registration JSON, 2 remaining attempts and an interval value of 30.
        redis(j -> j.set("CALL_BACK_ON_BUSY::97040",
                "{\"callerDeviceId\":\"97040\",\"callerNumber\":\"97040\",\"calleeNumber\":\"97041\",\"trunk\":false}")
                + j.set("CALL_BACK_ON_BUSY_NUMBER::97040", "2") + j.set("CALL_BACK_ON_BUSY_TIME::97040", "30")
                // another device, whose id starts with the caller's, is in a call
                + j.set("bridge:consoleGroup:970401:L2", "{}"));
        // One run dials the callee for the caller, tagged with Exten cbbusy<caller>.
        new CallBackOnBusyJob().execute(null);
        assertTrue(await(() -> peerSaw("Exten: cbbusy97040")));
        assertTrue(await(() -> peerSaw("Channel: Local/97041@from-exten-sip")));
        // The attempt counter falls from 2 to 1 after this single try.
        assertEquals("1", get("CALL_BACK_ON_BUSY_NUMBER::97040"));
        // After dialling, an out-time key with a positive TTL must exist.
        assertTrue(redis(j -> j.ttl("CALL_BACK_ON_BUSY_OUT_TIME::97040")) > 0);
        redis(j -> j.del("CALL_BACK_ON_BUSY::97040", "CALL_BACK_ON_BUSY_NUMBER::97040", "CALL_BACK_ON_BUSY_TIME::97040",
                "CALL_BACK_ON_BUSY_OUT_TIME::97040", "bridge:consoleGroup:970401:L2"));
    }

    @Test
    void callBackOnNoReplyRingsTheCallerOnceBothAreIdle() throws Exception {
        String key = "business::callback_on_no_reply::97042";
        redis(j -> j.set(key, "{\"deviceIdCaller\":\"97042\",\"callerNumber\":\"97042\",\"deviceIdCallee\":\"97043\","
                + "\"calleeNumber\":\"97043\"}") + j.set("extensionState::97042", "0") + j.set("extensionState::97043", "1"));
        new CallBackOnNoReply().execute(null);
        assertEquals("1", get("stateBeforeChange::97043"));
        assertTrue(get(key) != null);
        // With the callee idle too, the second run places the call.
        redis(j -> j.set("extensionState::97043", "0"));
        new CallBackOnNoReply().execute(null);
        assertTrue(await(() -> peerSaw("Exten: cbnoreply97043")));
        // The trailing newline pins the exact channel PJSIP/97042, ruling out longer names with
        // that prefix. This callback dials the caller's device directly, not through Local.
        assertTrue(await(() -> peerSaw("Channel: PJSIP/97042\n")));
        // A completed callback removes both the registration and the saved state.
        assertNull(get(key));
        assertNull(get("stateBeforeChange::97043"));
        redis(j -> j.del("extensionState::97042", "extensionState::97043"));
    }

    @Test
    void scheduleConferenceRemovesDueMeetingsOnly() throws Exception {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        sql("insert into ss_schedule_meeting(scheduler,meeting_id) values ('97050','m97050'),('97050','m97051')");
        sql("insert into ss_schedule_meeting_member(meeting_id,participant_phone_number) values ('m97050','97055')");
        // m97050 is due now; m97051 lies far in the future and must survive the run.
        redis(j -> j.set("scheduleMeetingId:m97050", now) + j.set("scheduleMeetingId:m97051", "2999-01-01 00:00:00"));
        // The due meeting must lose its row, its member rows and its Redis key.
        new ScheduleConference().execute(null);
        assertNull(query("select id from ss_schedule_meeting where meeting_id='m97050'"));
        assertNull(query("select id from ss_schedule_meeting_member where meeting_id='m97050'"));
        assertNull(get("scheduleMeetingId:m97050"));
        assertTrue(query("select id from ss_schedule_meeting where meeting_id='m97051'") != null);
        sql("delete from ss_schedule_meeting where meeting_id='m97051'");
        redis(j -> j.del("scheduleMeetingId:m97051"));
    }

    @Test
    void startScheduleMeetingScheduledOnTheProgramsSchedulerDialsTheMembersIn() throws Exception {
        String start = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date());
        // Custom duration of 1 hour 30 minutes, which is 5400 seconds; the meeting key's TTL is
        // checked against it at the end.
        sql("insert into ss_schedule_meeting(scheduler,meeting_id,subject,start_time,meeting_duration,meeting_duration_hour,"
                + "meeting_duration_minute) values ('97052','m97052','test','" + start + "','custom','1','30')");
        // 97053 is moderator with listen and speak yes; 97054 is guest with both set to no.
        sql("insert into ss_schedule_meeting_member(meeting_id,participant_phone_number,identity,meeting_status_listen,"
                + "meeting_status_speak) values ('m97052','97053','moderator','yes','yes'),('m97052','97054','guest','no','no')");
        SsScheduleMeeting meeting;
        // The job data carries a full SsScheduleMeeting read through the mapper; the session is
        // closed before scheduling.
        try (SqlSession session = C3P0DataSourceFactory.openSession(true)) {
            meeting = session.getMapper(ScheduleMeetingMapper.class)
                    .selectOne(new QueryWrapper<SsScheduleMeeting>().eq("meeting_id", "m97052"));
        }
        JobDataMap data = new JobDataMap();
        data.put("entity", meeting);
        // The job is put on the default scheduler as m97052 in group scheduleMeeting with an
        // immediate trigger, so it runs on a scheduler thread and the test must poll.
        StdSchedulerFactory.getDefaultScheduler().scheduleJob(
                JobBuilder.newJob(StartScheduleMeeting.class).withIdentity("m97052", "scheduleMeeting").usingJobData(data).build(),
                TriggerBuilder.newTrigger().startNow().build());
        // The meeting row disappearing marks that the job has run. query is wrapped because its
        // checked exception cannot leave this lambda.
        assertTrue(await(() -> {
            try {
                return query("select id from ss_schedule_meeting where meeting_id='m97052'") == null;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }));
        assertTrue(await(() -> peerSaw("Channel: Local/97053@from-exten-sip")));
        assertTrue(await(() -> peerSaw("Channel: Local/97054@from-exten-sip")));
        // the moderator joins with ConfBridge admin rights
        assertTrue(Arrays.stream(AmiTestEnv.PEER_OUT.toString().split("\n(?=\\S)"))
                .anyMatch(b -> b.contains("Local/97053@from-exten-sip") && b.contains("CONFBRIDGE(user,admin)=yes")));
        // only the member whose speak status is "no" starts muted
        assertTrue(Arrays.stream(AmiTestEnv.PEER_OUT.toString().split("\n(?=\\S)"))
                .anyMatch(b -> b.contains("Local/97054@from-exten-sip") && b.contains("CONFBRIDGE(user,startmuted)=yes")));
        // Text is cut at every newline followed by a non-whitespace character, and the moderator's
        // piece must not mention startmuted at all.
        assertTrue(Arrays.stream(AmiTestEnv.PEER_OUT.toString().split("\n(?=\\S)"))
                .noneMatch(b -> b.contains("Local/97053@from-exten-sip") && b.contains("startmuted")));
        // The meeting's conference channel list must include the dialled Local channel of the
        // guest.
        assertTrue(get("conferenceChannel:m97052").contains("Local/97054@from-exten-sip"));
        // The moderator's member entry carries TYPE_ADMIN; its key uses the scheduler 97052 as
        // initiator.
        assertTrue(get("member::97053::instant_meeting::97052::m97052").contains("TYPE_ADMIN"));
        long ttl = redis(j -> j.ttl("instant_meeting::97052::m97052"));
        // 5400 seconds is the 1 h 30 min duration; the lower bound of 5000 allows for time spent
        // before this read.
        assertTrue(ttl > 5000 && ttl <= 5400);
        // The member rows must also be gone from the table.
        assertNull(query("select id from ss_schedule_meeting_member where meeting_id='m97052'"));
        redis(j -> j.del("conference_admin::m97052", "conferenceChannel:m97052", "instant_meeting::97052::m97052",
                "member::97053::instant_meeting::97052::m97052", "member::97054::instant_meeting::97052::m97052"));
    }
}
