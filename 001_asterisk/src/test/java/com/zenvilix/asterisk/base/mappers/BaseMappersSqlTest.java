/*
 * Runs the base mappers and DBTools against the real schema, each through a session opened with
 * C3P0DataSourceFactory.openSession(true), on rows inserted with AmiTestEnv.sql. Every test
 * inserts rows under its own markers (t4…, T4M…, 9041/9043) and asserts on exactly those rows, so
 * data already present in the tables does not change the results. cleanUp deletes by the same
 * markers after each test, including one that failed, so a rerun starts from the same state; a new
 * test needs its rows added to those deletes.
 */
package com.zenvilix.asterisk.base.mappers;

import static com.zenvilix.asterisk.AmiTestEnv.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.entity.SsScheduleMeetingMember;
import com.zenvilix.asterisk.tools.DBTools;

import java.util.List;

import org.apache.ibatis.session.SqlSession;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The SQL of the base mappers' XML statements and of LocalNumberMapper, against the schema, with rows
 * the tests insert (marked t4…/9041…) and remove.
 */
class BaseMappersSqlTest {

    /**
     * JUnit runs this after a failed test too, so a broken assertion leaves no rows behind.
     */
    @AfterEach
    void cleanUp() throws Exception {
        sql("delete from um_local_number where number like 't4%'",
                "delete from cdr where src = 't4src'",
                "delete from ss_schedule_meeting where meeting_id like 'T4M%'",
                "delete from ss_schedule_meeting_member where meeting_id like 'T4M%'",
                "delete from tm_bearer_trunk_configuration where call_source_no in (9041, 9043)",
                "delete from tm_black_and_white where number = 't4n1'",
                "delete from um_sip_user_black where device_id = 't4dev'");
    }

    @Test
    void dialNumberComesFromLocalNumber() throws Exception {
        // One row with an empty device_string and one with "x" show how that column enters the
        // dial string.
        sql("insert into um_local_number(number, typeof, accountcode, device_protocol, device_number, device_string)"
                + " values ('t4n1', 'sip', 't4acc1', 'PJSIP', '1001', ''), ('t4n2', 'sip', 't4acc2', 'SIP', '1002', 'x')");
        // Looked up by accountcode; the empty device_string adds no third segment, giving
        // protocol/device_number only.
        assertEquals("PJSIP/1001", DBTools.getDialNumber("t4acc1"));
        // Looked up by number; the non-empty device_string "x" is appended as a third segment.
        assertEquals("SIP/1002/x", DBTools.getDialNumberByNumber("t4n2"));
        try (SqlSession session = C3P0DataSourceFactory.openSession(true)) {
            assertTrue(session.getMapper(LocalNumberMapper.class).getAllNumber().stream()
                    .anyMatch(n -> "t4acc2".equals(n.getAccountcode())));
        }
    }

    @Test
    void cdrCallTimeTodayAndRecentCallCount() throws Exception {
        // Three rows: today with 30 s and the tested property, two days ago with 100 s, and today
        // with 7 s under another property.
        sql("insert into cdr(calldate, src, userfield, billsec) values (now(), 't4src', 't4prop', 30),"
                + " (now() - interval 2 day, 't4src', 't4prop', 100), (now(), 't4src', 'other', 7)");
        try (SqlSession session = C3P0DataSourceFactory.openSession(true)) {
            CdrMapper mapper = session.getMapper(CdrMapper.class);
            // Only today's row with property t4prop counts; the 100 s row is too old and the 7 s
            // row has the wrong userfield.
            assertEquals(30, mapper.getCurrentDateTrunkCallTime("t4src", "t4prop"));
            // With the window "60", only today's matching row is counted; the two-day-old row
            // falls outside.
            assertEquals(1, mapper.getTrunkCallCountToSecond("t4src", "t4prop", "60"));
            // no call at all gives 0, not null
            assertEquals(0, mapper.getCurrentDateTrunkCallTime("t4src", "none"));
        }
    }

    @Test
    void scheduleMeetingAndMembers() throws Exception {
        // The member of T4M0002 shows that removal by meeting id stays within one meeting.
        sql("insert into ss_schedule_meeting(meeting_id, meeting_status) values ('T4M0001', '0')",
                "insert into ss_schedule_meeting_member(meeting_id, participant_phone_number, identity, meeting_status_speak)"
                        + " values ('T4M0001', '9041001', 'moderator', 'yes'), ('T4M0001', '9041002', 'guest', 'no'),"
                        + " ('T4M0002', '9041003', 'guest', 'no')");
        try (SqlSession session = C3P0DataSourceFactory.openSession(true)) {
            SsScheduleMeetingMemberMapper members = session.getMapper(SsScheduleMeetingMemberMapper.class);
            List<SsScheduleMeetingMember> list = members.getAllByMeetingId("T4M0001");
            assertEquals(2, list.size());
            SsScheduleMeetingMember moderator = list.stream().filter(m -> "9041001".equals(m.getParticipantPhoneNumber())).findFirst().get();
            assertEquals("moderator", moderator.getIdentity());
            assertEquals("yes", moderator.getMeetingStatusSpeak());
            // Removal goes by phone number alone, taking one member from T4M0001.
            members.removeMemberByNumber("9041001");
            assertEquals(1, members.getAllByMeetingId("T4M0001").size());
            members.deleteMeetingMemberByMeetingId("T4M0001");
            assertEquals(0, members.getAllByMeetingId("T4M0001").size());
            // The other meeting's member is untouched.
            assertEquals(1, members.getAllByMeetingId("T4M0002").size());

            ScheduleMeetingMapper meetings = session.getMapper(ScheduleMeetingMapper.class);
            // The meeting inserted with status "0" must read "1" afterwards.
            meetings.modifyStatus("T4M0001");
            // selectList(null) returns every meeting, so the test's row is picked out by id.
            assertEquals("1", meetings.selectList(null).stream().filter(m -> "T4M0001".equals(m.getMeetingId()))
                    .findFirst().get().getMeetingStatus());
            meetings.deleteMeetingByMeetingId("T4M0001");
            assertTrue(meetings.selectList(null).stream().noneMatch(m -> "T4M0001".equals(m.getMeetingId())));
        }
    }

    @Test
    void bearerTrunkTakesLongestPrefixOfRouteAndSource() throws Exception {
        // Source 9041 has prefixes "8" and "86" on route 9042; "861" belongs to source 9043 and
        // must never be chosen for 9041.
        sql("insert into tm_bearer_trunk_configuration(call_source_no, office_route_i_d, calledprefix, called_number_change)"
                + " values (9041, 9042, '8', 'short'), (9041, 9042, '86', 'long'), (9043, 9042, '861', 'other')");
        try (SqlSession session = C3P0DataSourceFactory.openSession(true)) {
            TmBearerTrunkConfigurationMapper mapper = session.getMapper(TmBearerTrunkConfigurationMapper.class);
            // "8612" matches "8", "86" and "861", but "861" is another source's, so the longest
            // match left is "86".
            assertEquals("long", mapper.getTmBearerTrunkConfiguration("8612", "9042", "9041").getCalledNumberChange());
            // "8012" matches only "8".
            assertEquals("short", mapper.getTmBearerTrunkConfiguration("8012", "9042", "9041").getCalledNumberChange());
            assertEquals(9042L, mapper.getTmBearerTrunkConfiguration("8012", "9042", "9041").getOfficeRouteID());
            // No prefix matches "7012", so the result is null.
            assertNull(mapper.getTmBearerTrunkConfiguration("7012", "9042", "9041"));
        }
    }

    @Test
    void blackAndWhiteListsByCallType() throws Exception {
        // The same number appears under two call types with opposite group types, so the lookup
        // must filter by call type.
        sql("insert into tm_black_and_white(number, call_type, group_type) values ('t4n1', 0, 1), ('t4n1', 1, 0)",
                "insert into um_sip_user_black(device_id, black_number) values ('t4dev', '9041009')");
        try (SqlSession session = C3P0DataSourceFactory.openSession(true)) {
            TmBlackAndWhiteMapper lists = session.getMapper(TmBlackAndWhiteMapper.class);
            assertEquals(1, lists.getTmBlackAndWhite("t4n1", 0).getGroupType());
            assertEquals(0, lists.getTmBlackAndWhite("t4n1", 1).getGroupType());
            assertNull(lists.getTmBlackAndWhite("t4n2", 0));
            UmSipUserBlackMapper black = session.getMapper(UmSipUserBlackMapper.class);
            // The count matches the device and blocked number as a pair.
            assertEquals(1, black.countUmSipUserBlack("t4dev", "9041009"));
            assertEquals(0, black.countUmSipUserBlack("t4dev", "9041010"));
        }
    }
}
