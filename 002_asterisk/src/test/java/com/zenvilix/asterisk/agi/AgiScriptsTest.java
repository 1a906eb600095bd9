/*
 * Integration tests that drive AGI scripts through FakeAgi against the live database and Redis.
 * Each test seeds its own rows with sql and sctestUsers, sets channel variables and parameters,
 * and runs the script. It then checks the recorded command list, the variables left on the
 * channel, or Redis keys. The constructor snapshots shared Redis counters, and clean restores them
 * after each test, so tests may overwrite counters that the running system also uses.
 */
package com.zenvilix.asterisk.agi;

import static com.zenvilix.asterisk.agi.FakeAgi.query;
import static com.zenvilix.asterisk.agi.FakeAgi.redis;
import static com.zenvilix.asterisk.agi.FakeAgi.sctestUsers;
import static com.zenvilix.asterisk.agi.FakeAgi.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenvilix.asterisk.exceptions.PreRouteAgiException;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import redis.clients.jedis.Jedis;

/**
 * Each AGI script (except dial_app and dial_local) run once as the server maps it, against MariaDB and
 * Redis. Users 77101 (device sctesta) and 77102 (sctestb); rows and keys are removed after each test.
 */
class AgiScriptsTest {

    /** Shared Redis keys a script writes; their values are put back after each test. */
    private static final String[] SHARED_KEYS = {"disc_status", "useChannelCount", "useMeetingCount", "useVoiceCount",
            "currentExtensionRecordNum"};
    /**
     * JUnit Jupiter creates a new instance for each test method by default, so this snapshot is
     * taken again before every test. A null entry means the key was absent.
     */
    private final Map<String, String> saved = new HashMap<>();

    AgiScriptsTest() {
        try (Jedis jedis = redis()) {
            for (String key : SHARED_KEYS) {
                saved.put(key, jedis.get(key));
            }
        }
    }

    @AfterEach
    void clean() throws Exception {
        // Runs after every test, whether it passes or fails. The deletes are keyed by the sctest
        // devices and the fixed 7710x numbers, so only rows the tests seeded are removed.
        sql("delete from um_sip_user where device_id like 'sctest%'",
                "delete from ps_contacts where endpoint like 'sctest%'",
                "delete from tm_config_at0 where private_number = '77105' or default_callee_number1 = '77106'",
                "delete from hotline where number = '77101'",
                "delete from um_sip_user_only_service where device_id = 'sctestb'",
                "delete from um_local_number where accountcode = 'sctesta'");
        try (Jedis jedis = redis()) {
            for (String key : SHARED_KEYS) {
                // An absent key is deleted rather than set, so a counter created by a test does
                // not linger.
                if (saved.get(key) == null) {
                    jedis.del(key);
                } else {
                    jedis.set(key, saved.get(key));
                }
            }
            jedis.del("mixMonitorStatus::77101", "mixMonitorID::77101", "mixMonitorFile::77101",
                    "callerChannelRecordStatus::sctesta", "last_number_reg:77101", "last_number:77101");
        }
    }

    /** An ext_fxs_callin call from 77101 (with the given simple businesses) on its FXS channel. */
    private static FakeAgi fxsCall(String simpleBusiness) throws Exception {
        // Seeds both users, giving 77101 the requested businesses, then prepares an ext_fxs_callin
        // call whose channel and caller number belong to 77101. Callers add Redis state or
        // onCommand handlers before calling run.
        sctestUsers(simpleBusiness);
        FakeAgi agi = new FakeAgi("ext_fxs_callin", "sctesta");
        agi.request.put("channel", "PJSIP/sctesta-00000001");
        agi.vars.put("CALLERID(num)", "77101");
        return agi;
    }

    @Test
    void prerouteSetsTheCalleeAndHidesACallerWithClir() throws Exception {
        sctestUsers("calling_line_identification_restriction");
        // The contact row's URI matches the address inside the Contact header set below. With that
        // match the call is expected to continue without a hangup.
        sql("insert into ps_contacts(id, uri, endpoint) values ('sctesta^3B@1','sip:77101@127.0.0.1:5070;ob','sctesta')");
        FakeAgi agi = new FakeAgi("ext_setup_preroute_caller", "sctesta");
        agi.params.put("callee_num", "77102");
        agi.vars.put("PJSIP_HEADER(read,Contact)", "<sip:77101@127.0.0.1:5070;ob>;+sip.instance=\"x\"");
        agi.vars.put("CALLERID(num)", "77101");
        agi.run();
        assertEquals("77102", agi.vars.get("USCALE_CALLEE"));
        assertEquals("0", agi.vars.get("AFTER_CALLER"));
        assertEquals("Anonymous", agi.vars.get("CALLERID(num)"));
        assertFalse(agi.commands.contains("HANGUP"), agi.commands.toString());
    }

    @Test
    void prerouteHangsUpOnAnUnknownContactOrAShutDownCaller() throws Exception {
        sctestUsers("shutdown");
        sql("insert into ps_contacts(id, uri, endpoint) values ('sctesta^3B@1','sip:77101@127.0.0.1:5070','sctesta')");
        FakeAgi agi = new FakeAgi("ext_setup_preroute_caller", "sctesta");
        agi.vars.put("PJSIP_HEADER(read,Contact)", "<sip:77101@198.51.100.7:5070>");
        assertThrows(PreRouteAgiException.class, agi::run);
        assertEquals(Arrays.asList("EXEC PLAYBACK \"g-your-call-is-fault&g-your-call-is-fault\"", "HANGUP"), agi.commands);

        // The second run presents the registered contact, so the refusal now comes from the
        // shutdown business: its own prompt, a hangup and no callee.
        FakeAgi known = new FakeAgi("ext_setup_preroute_caller", "sctesta");
        known.vars.put("PJSIP_HEADER(read,Contact)", "<sip:77101@127.0.0.1:5070>");
        assertThrows(PreRouteAgiException.class, known::run);
        assertTrue(known.sent("EXEC PLAYBACK", "g-shutdown"), known.commands.toString());
        assertTrue(known.commands.contains("HANGUP"));
        assertNull(known.vars.get("USCALE_CALLEE"));
    }

    @Test
    void prerouteGivesAOneNumberMemberItsOwnersNumberAndAReplacedNumberItsOldOne() throws Exception {
        sctestUsers("");
        // Makes sctestb a replaced number whose old number is 77100, registers 77101 as a local
        // number of sctesta, and binds sctestb to terminal sctesta as an intra member.
        sql("update um_sip_user set complex_business = 'replace_number', replace_old_number = '77100' where device_id = 'sctestb'",
                "insert into um_local_number(number, accountcode) values ('77101','sctesta')",
                "insert into um_sip_user_only_service(device_id, number, terminal_number, bound_terminal_attributes)"
                        + " values ('sctestb','77102','sctesta','intra')");
        FakeAgi agi = new FakeAgi("ext_setup_preroute_caller", "sctesta");
        agi.params.put("callee_num", "77103");
        agi.vars.put("CALLERID(num)", "77102");
        agi.run();
        // setVariable writes straight to vars and is not recorded in commands. The single recorded
        // entry is therefore a raw CALLERID(all) command carrying the member's own number, while
        // CALLERID(num) is expected to end up as the old number 77100.
        assertEquals(Arrays.asList("SET VARIABLE CALLERID(all) \"77102 <77102>\""), agi.commands);
        assertEquals("77100", agi.vars.get("CALLERID(num)"));
    }

    @Test
    void trunkPrerouteKeepsTheTrunkCallerAndTheCallee() throws Exception {
        // No users are seeded for a trunk leg. The trunk caller number is expected in
        // CDR(trunk_caller_num) and the callee parameter in USCALE_CALLEE.
        FakeAgi agi = new FakeAgi("trunk_preroute", "vg13");
        agi.params.put("callee_num", "77102");
        agi.vars.put("CALLERID(num)", "13800000000");
        agi.run();
        assertEquals("13800000000", agi.vars.get("CDR(trunk_caller_num)"));
        assertEquals("77102", agi.vars.get("USCALE_CALLEE"));
    }

    @Test
    void trunkCallinGoesToTheSpecNumberElseTheDefaultCallee() throws Exception {
        // port CO6 is AT0 port 6 / 2 - 1 = 2 of slot 1; endpoint vg1<id>
        sql("insert into tm_config_at0(slot, port, type, private_number) values ('1','1,2','spec','77105')",
                "insert into tm_config_at0(slot, port, type, default_callee_number1) values ('1','3','trunk','77106')");
        // By the formula above, CO6 is port 2, which is in the spec row's port list 1,2, so the
        // call jumps to that row's private number 77105.
        FakeAgi spec = new FakeAgi("trunk_callin", "vg13");
        spec.vars.put("USCALE_VIRTUAL_CALLEE", "CO6");
        spec.vars.put("CHANNEL(endpoint)", "vg13");
        spec.run();
        assertEquals(Arrays.asList("EXEC Goto ,77105,1"), spec.commands);

        // The generated id is read back because the endpoint name must carry it. CO10 works out to
        // port 10/2-1 = 4, outside the spec row's ports, so the jump goes to the trunk row's
        // default callee 77106.
        String id = query("select id from tm_config_at0 where default_callee_number1 = '77106'");
        FakeAgi plain = new FakeAgi("trunk_callin", "vg1" + id);
        plain.vars.put("USCALE_VIRTUAL_CALLEE", "CO10");
        plain.vars.put("CHANNEL(endpoint)", "vg1" + id);
        plain.run();
        assertEquals(Arrays.asList("EXEC Goto ,77106,1"), plain.commands);
    }

    @Test
    void fxsCallinCollectsDigitsAndGoesToTheNumberRecordedForBusyRegistration() throws Exception {
        FakeAgi agi = fxsCall("registered_call_on_busy");
        agi.vars.put("CHANNELS(PJSIP/sctesta-)", "PJSIP/sctesta-00000001");
        Deque<String> digits = new ArrayDeque<>(Arrays.asList("7", "1", "0", "2", "#"));
        // Plays the far end. Each Read returns 7 with status OK, and each WaitDigit pops the next
        // queued key. Once the queue is empty, WaitDigit reports TIMEOUT with a null result. The
        // expected number is the Read's 7 followed by 7,1,0,2,# from WaitDigit, giving 77102#.
        agi.onCommand = c -> {
            if (c.startsWith("EXEC Read TMP_DIGIT")) {
                agi.vars.put("READSTATUS", "OK");
                agi.vars.put("TMP_DIGIT", "7");
            } else if (c.startsWith("EXEC WaitDigit")) {
                agi.vars.put("WAITDIGITSTATUS", digits.isEmpty() ? "TIMEOUT" : "DTMF");
                agi.vars.put("WAITDIGITRESULT", digits.poll());
            }
        };
        agi.run();
        assertEquals("1", agi.vars.get("FXS_FLASH_HOOK"));
        assertEquals("EXEC PROGRESS", agi.commands.get(0));
        // The Read here ends in 1,16, with no last_number_reg stored for 77101. In the next test,
        // where one is stored, it ends in 1,5.
        assertTrue(agi.sent("EXEC Read TMP_DIGIT,dial,1,in,1,16"), agi.commands.toString());
        assertEquals("EXEC Goto ,77102#,1", agi.commands.get(agi.commands.size() - 1));
        try (Jedis jedis = redis()) {
            assertEquals("77102#", jedis.get("last_number:77101"));
        }
    }

    @Test
    void fxsCallinDialsTheBusyRegisteredNumberWhenNothingIsKeyed() throws Exception {
        FakeAgi agi = fxsCall("registered_call_on_busy");
        try (Jedis jedis = redis()) {
            jedis.set("last_number_reg:77101", "77102");
        }
        // Every command leaves READSTATUS at TIMEOUT, so nothing is keyed and the call is expected
        // to go to the stored number 77102.
        agi.onCommand = c -> agi.vars.put("READSTATUS", "TIMEOUT");
        agi.run();
        assertTrue(agi.sent("EXEC Read TMP_DIGIT,dial,1,in,1,5"), agi.commands.toString());
        assertEquals("EXEC Goto ,77102,1", agi.commands.get(agi.commands.size() - 1));
    }

    @Test
    void fxsCallinDialsAnInstantHotlineAtOnce() throws Exception {
        FakeAgi agi = fxsCall("");
        // Inserted after the FakeAgi is built but before run. With this hotline row, the only
        // commands expected are PROGRESS and the jump to 77102, with no digit collection.
        sql("insert into hotline(number, hotline_number, hotline_type) values ('77101','77102','1')");
        agi.run();
        assertEquals(Arrays.asList("EXEC PROGRESS", "EXEC Goto ,77102,1"), agi.commands);
    }

    @Test
    void afterDialCallerAndCalleeOnlyLog() throws Exception {
        for (String script : new String[]{"ext_setup_afterdial_caller", "ext_setup_afterdial_callee"}) {
            FakeAgi agi = new FakeAgi(script, "sctesta");
            agi.run();
            assertTrue(agi.commands.isEmpty(), script);
        }
    }

    @Test
    void afterDialCallCountStoresTheCountsLessThisCall() throws Exception {
        // The GROUP_COUNT values include this call, so each stored counter is one lower with a
        // floor of zero. Channels 3 gives 2, voice 1 gives 0, and meetings 0 stays 0.
        FakeAgi agi = new FakeAgi("ext_setup_afterdial_callcount", "sctesta");
        agi.vars.put("GROUP_COUNT(channelLimits)", "3");
        agi.vars.put("GROUP_COUNT(meetingLimits)", "0");
        agi.vars.put("GROUP_COUNT(voiceLimits)", "1");
        agi.run();
        try (Jedis jedis = redis()) {
            assertEquals("2", jedis.get("useChannelCount"));
            assertEquals("0", jedis.get("useMeetingCount"));
            assertEquals("0", jedis.get("useVoiceCount"));
        }
    }

    @Test
    void oneTouchMonStopsARecordingAndIsRefusedANewOneByTheLicence() throws Exception {
        sctestUsers("record_on_demand");
        // Primes Redis as if recording mm-1 were running for 77101 with disc_status 1. The first
        // run is expected to stop the recording by that ID, play the end prompt and set the status
        // to no.
        try (Jedis jedis = redis()) {
            jedis.set("disc_status", "1");
            jedis.set("mixMonitorStatus::77101", "yes");
            jedis.set("mixMonitorID::77101", "mm-1");
            jedis.set("mixMonitorFile::77101", "OT_x");
        }
        FakeAgi stop = new FakeAgi("dial_one_touch_mon", "sctesta");
        stop.request.put("channel", "PJSIP/sctesta-00000001");
        stop.request.put("extension", "77102");
        stop.run();
        assertEquals(Arrays.asList("EXEC \"StopMixMonitor\" mm-1", "EXEC PLAYBACK \"s-recording-end\" \"noanswer\""), stop.commands);
        try (Jedis jedis = redis()) {
            assertEquals("no", jedis.get("mixMonitorStatus::77101"));
        }

        FakeAgi start = new FakeAgi("dial_one_touch_mon", "sctesta");
        start.request.put("channel", "PJSIP/sctesta-00000001");
        start.request.put("extension", "77102");
        // With the status now no and a voiceLimits count of 0, the second run is expected to send
        // nothing and leave the status at no, so no new recording starts.
        start.vars.put("GROUP_COUNT(voiceLimits)", "0");
        start.run();
        assertTrue(start.commands.isEmpty(), start.commands.toString());
        try (Jedis jedis = redis()) {
            assertEquals("no", jedis.get("mixMonitorStatus::77101"));
        }
    }
}
