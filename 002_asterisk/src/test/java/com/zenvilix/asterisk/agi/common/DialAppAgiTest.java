/*
 * Integration tests that drive the dial_app AGI script through FakeAgi against a live database and
 * Redis, one test per group of feature codes. Each test seeds rows with sql and keys through
 * FakeAgi.redis, builds calls with dial, may adjust their variables or dial status, and runs them.
 * It then checks the AGI commands sent, the channel variables left behind, and the rows and keys
 * written. The keyed deque is shared by a test and all of its calls, so digits queued up front are
 * consumed in order across successive runs. clean runs after each test and deletes the rows and
 * Redis keys the tests set up, so one test's data does not leak into the next.
 */
package com.zenvilix.asterisk.agi.common;

import static com.zenvilix.asterisk.agi.FakeAgi.query;
import static com.zenvilix.asterisk.agi.FakeAgi.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenvilix.asterisk.agi.FakeAgi;
import com.zenvilix.asterisk.exceptions.DialAppAgiException;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import redis.clients.jedis.Jedis;

/**
 * dial_app as the AGI server maps it, one test per group of feature codes, then the rules they rest on.
 * Caller 79101 (device datest-a) dials feature codes; 79102 (datest-b) is the other party.
 */
class DialAppAgiTest {

    private static final String A = "datest-a";
    private static final String B = "datest-b";
    /**
     * Tests reach these keys by index, so the order is fixed: 0 is the caller's
     * callback-on-no-reply entry and 1 is B's parking slot. 2 and 3 are console-group bridges of B
     * and datest-c, 4 and 5 are the extension states of B and datest-c, and 6 is the bridge of a
     * device whose id only starts with B's.
     */
    private static final String[] KEYS = {"business::callback_on_no_reply::" + A, "park:" + B,
            "bridge:consoleGroup:" + B + ":datest-l", "bridge:consoleGroup:datest-c:datest-l", "extensionState::" + B, "extensionState::datest-c",
            "bridge:consoleGroup:" + B + "x:datest-m"};

    /** Digits the caller keys in, one entry per GET DATA / GET OPTION / Read, across the calls of a test. */
    private final Deque<String> keyed = new ArrayDeque<>();

    /**
     * Runs after every test, even a failing one, so data left by an aborted test is still removed.
     */
    @AfterEach
    void clean() throws Exception {
        // Builds the SQL IN list ('datest-a','datest-b') shared by several of the deletes below.
        String ids = "('" + A + "','" + B + "')";
        // The fixed ids used across the tests, such as hunt group 79190, menus 79190 and 79191,
        // console group 93 and prefixes matching 7919%, are removed here; a test that adds a new
        // id needs a matching delete.
        sql("delete from um_sip_user where device_id in " + ids, "delete from um_local_number where accountcode in ('" + A + "','" + B + "','datest-c')",
                "delete from um_user_business_register_state where device_id in " + ids,
                "delete from um_sip_user_forwarding_service where device_id in " + ids, "delete from um_sip_user_ringing where device_id = '" + B + "'",
                "delete from hotline where number = '79101'", "delete from um_user_abbreviated_dialing where device_id = '" + A + "'",
                "delete from um_sip_user_secret where device_id = '" + A + "'", "delete from gs_hunt_group where group_number = 79190",
                "delete from gs_hunt_group_member where group_number = 79190", "delete from user_data where accountcode = '" + A + "'",
                "delete from tm_callee_prefix_configuration where prefix like '7919%'", "delete from um_sip_user_only_service where device_id in " + ids,
                "delete from queue_members where queue_name in ('huntGroup:79190', 'consoleGroup:93')", "delete from tm_automatic_menu where menu_id in (79190, 79191)",
                "delete from gs_soft_console_group where group_number = 93", "delete from gs_soft_console_group_member where group_number = '93'");
        try (Jedis jedis = FakeAgi.redis()) {
            // A single DEL takes the whole array; Redis skips names that do not exist, so keys a
            // test never set cause no error.
            jedis.del(KEYS);
        }
    }

    /** Both users; the caller with the given simple and complex businesses. */
    private static void users(String simple, String complex) throws Exception {
        // B gets password 111111 and no businesses. Both local numbers use PJSIP with
        // device_number equal to the device id, which is why the expected channels read
        // PJSIP/datest-a and PJSIP/datest-b.
        sql("insert into um_sip_user(number, device_id, service_password, simple_business, complex_business) values"
                        + " ('79101','" + A + "','123456','" + simple + "','" + complex + "'), ('79102','" + B + "','111111','','')",
                "insert into um_local_number(number, accountcode, device_protocol, device_number) values"
                        + " ('79101','" + A + "','PJSIP','" + A + "'), ('79102','" + B + "','PJSIP','" + B + "')");
    }

    /** One call to dial_app with the route result for this feature code; the dialled rest is USCALE_CALLEE. */
    private FakeAgi dial(String businessKey, String exten, String extra) throws Exception {
        FakeAgi agi = new FakeAgi("dial_app", A);
        agi.request.put("channel", "PJSIP/" + A + "-00000001");
        agi.request.put("extension", exten);
        // The route result is JSON built by concatenation. extra is spliced in just before the
        // closing brace, so it must be empty or start with a comma, as in the automatic
        // switchboard test.
        agi.vars.put("ROUTED_RESULT", "{\"caller\":\"79101\",\"device_id\":\"" + A + "\",\"exten\":\"" + exten
                + "\",\"business_key\":\"" + businessKey + "\",\"uscale_entrace\":\"exten\"" + extra + "}");
        agi.vars.put("USCALE_CALLEE", exten);
        // Every call built in one test reads the same deque, so an entry consumed by one run is
        // gone for the next.
        agi.keyed = keyed;
        // Emulates the dialplan Read application: each EXEC Read stores the next keyed entry in
        // PIN. poll yields null once the deque is empty.
        agi.onCommand = c -> {
            if (c.startsWith("EXEC Read")) {
                agi.vars.put("PIN", keyed.poll());
            }
        };
        // The call is returned without running, so a test can set extra variables or a dial status
        // before calling run.
        return agi;
    }

    @Test
    void forwardingAndSimpleBusinessesAreRegistered() throws Exception {
        // The caller holds do_not_disturb as a simple business and both forwarding options as
        // complex ones, so every registration below passes the opened-business check.
        users("do_not_disturb", "forwarding_unconditional_number,forwarding_on_no_reply_voice_mailbox");
        sql("insert into um_sip_user_forwarding_service(device_id) values ('" + A + "')");
        try (Jedis jedis = FakeAgi.redis()) {
            // Seeds the callback entry so the deregistration at the end can be seen deleting it.
            jedis.set(KEYS[0], "{}");
        }

        // The keyed 79103# is stored without the trailing '#', giving enable|79103 in the row
        // checked next.
        assertTrue(dial("registerCfuService", "79103#", "").run().sent("EXEC PLAYBACK", "g-register-success"));
        assertEquals("enable|79103", query("select concat(forwarding_unconditional_number_service,'|',"
                + "forwarding_unconditional_forwarding_number) from um_sip_user_forwarding_service where device_id='" + A + "'"));
        // No digits are keyed; the check shows a wait time of 5 being stored anyway.
        dial("registerCtvmnrService", "", "").run();
        assertEquals("enable|5", query("select concat(forwarding_on_no_reply_voice_mailbox_service,'|',"
                + "forwarding_on_no_reply_voice_mailbox_wait_time) from um_sip_user_forwarding_service where device_id='" + A + "'"));
        // an opened no-reply-to-voicemail business conflicts with do-not-disturb
        sql("update um_sip_user set complex_business='' where device_id='" + A + "'");
        // With complex_business cleared there is no conflict left, so do-not-disturb is recorded
        // as register='yes'.
        dial("registerDndService", "", "").run();
        assertEquals("yes", query("select register from um_user_business_register_state where device_id='" + A
                + "' and business_key='do_not_disturb'"));
        assertTrue(dial("deregisterCallCompletionNoReply", "", "").run().sent("EXEC PLAYBACK", "g-unregister-success"));
        try (Jedis jedis = FakeAgi.redis()) {
            assertFalse(jedis.exists(KEYS[0]));
        }
    }

    @Test
    void userSettingsAreStoredAndUsed() throws Exception {
        users("clock,abbreviated_dialing", "");

        // The digits 915 are read as hour 9 and minute 15. They are stored as 09 and 15, and
        // complex_clock appears in complex_business.
        dial("registerAlarmClockService", "915", "").run();
        assertEquals("09:15:complex_clock", query("select concat(clock_hour,':',clock_minute,':',complex_business) from um_sip_user where device_id='" + A + "'"));
        // 5*79102# registers short code 5 for 79102. Using code 5 then jumps to 79102 and rewrites
        // USCALE_CALLEE, and 5# removes the entry again.
        dial("registerAbbreviatedDialing", "5*79102#", "").run();
        FakeAgi use = dial("abbreviatedDialing", "5", "").run();
        assertTrue(use.commands.contains("EXEC Goto ,79102,1"), use.commands.toString());
        assertEquals("79102", use.vars.get("USCALE_CALLEE"));
        dial("deregisterAbbreviatedDialing", "5#", "").run();
        assertNull(query("select id from um_user_abbreviated_dialing where device_id='" + A + "'"));
        dial("registerDelayedHotline", "79102", "").run();
        assertEquals("79102|0", query("select concat(hotline_number,'|',hotline_type) from hotline where number='79101'"));
        // Old password 123456 matches the one seeded by users, so the new 654321 is saved.
        dial("changePassword", "123456*654321#", "").run();
        assertEquals("654321", query("select service_password from um_sip_user where device_id='" + A + "'"));
    }

    @Test
    void callHandlingFetchesPicksUpAndBargesIn() throws Exception {
        users("callPark,designatedPickup,telephonist,insert", "");
        try (Jedis jedis = FakeAgi.redis()) {
            // B's call is parked at 701; resuming it must send PARKEDCALL default,701 and, as
            // checked at the end, delete this key.
            jedis.set(KEYS[1], "701");
            jedis.set(KEYS[2], "{\"channel\":\"PJSIP/" + B + "-00000002\"}");
            jedis.set(KEYS[3], "{\"channel\":\"PJSIP/datest-c-00000003\"}");
            // another device, whose id starts with B's, is in a call of its own
            jedis.set(KEYS[6], "{\"channel\":\"PJSIP/" + B + "x-00000004\"}");
        }

        assertTrue(dial("resumeCallReservation", "79102", "").run().sent("EXEC PARKEDCALL", "default,701"));
        FakeAgi pickup = dial("designatedPickup", "79102#", "");
        // The caller's own device state is set to INUSE before the designated pickup runs.
        pickup.vars.put("DEVICE_STATE(PJSIP/" + A + ")", "INUSE");
        assertTrue(pickup.run().sent("EXEC PICKUP", "79102"), pickup.commands.toString());
        FakeAgi insert = dial("insert", "79102", "");
        insert.vars.put("USCALE_ENTRACE", "exten");
        // The spy target is B's own device; the bridge in KEYS[6] for datest-bx must not be chosen
        // despite sharing the prefix.
        assertTrue(insert.run().commands.contains("EXEC ChanSpy PJSIP/" + B + ",bqw"), insert.commands.toString());
        try (Jedis jedis = FakeAgi.redis()) {
            assertFalse(jedis.exists(KEYS[1]));
            // The insert run must leave no forced:insert key behind for datest-l.
            assertFalse(jedis.exists("forced:insert:datest-l"));
        }
    }

    @Test
    void groupsRingTheHuntGroupAndRegisterTheSecretary() throws Exception {
        users("secret", "");
        // B's distinctive ringing tone is set to 1, and the hunt-group call is expected to publish
        // the alert-huntgroup ring info.
        sql("update um_sip_user set distinctive_ringing_tone='1' where device_id='" + B + "'");
        // Hunt group 79190 has ring time 30 and one member, B, in state '1'. The prefix row routes
        // 79190 to it as callHuntGroup.
        sql("insert into gs_hunt_group(group_number, sign_in_mode, busy_policy, offline_policy, all_quit_policy, no_answer_switch,"
                        + " ring_type, waiting_time_group_connection) values (79190,'1','1','1','1','0','1',30)",
                "insert into gs_hunt_group_member(group_number, member_device_id, member_number, priority, state)"
                        + " values (79190,'" + B + "','79102',1,'1')",
                "insert into tm_callee_prefix_configuration(prefix, call_property, hunt_group_id) values ('79190','callHuntGroup','79190')");
        try (Jedis jedis = FakeAgi.redis()) {
            // B's extension state is stored as 0, and with it the group call dials B.
            jedis.set(KEYS[4], "0");
        }

        FakeAgi hunt = dial("callHuntGroup", "79190", "");
        hunt.vars.put("USCALE_EXTEN", "79190");
        // The dial timeout 30 matches waiting_time_group_connection in the group row.
        assertTrue(hunt.run().commands.contains("DIAL PJSIP/" + B + ",30,b(handler^addheader^1)"), hunt.commands.toString());
        assertEquals("<http://127.0.0.1/alert.wav>;info=alert-huntgroup", hunt.vars.get("__DISTINCTIVE_RING"));
        dial("registerSecretaryService", "79102#", "").run();
        assertEquals("manage|" + B, query("select concat(type,'|',secret_device_id) from um_sip_user_secret where device_id='" + A + "'"));
    }

    @Test
    void flowRingingStopsAtAnAnswerAndRingsTheNumbersWithinSixtySeconds() throws Exception {
        users("", "");
        // B's flow ringing is sequential and triggers on all calls, with 79101 (A) and 79103
        // (datest-c) as the follow-on numbers.
        sql("insert into um_local_number(number, accountcode, device_protocol, device_number) values ('79103','datest-c','PJSIP','datest-c')",
                "insert into um_sip_user_ringing(device_id, ringing_type, trigger_type, number_1, number_2)"
                        + " values ('" + B + "','sequential','all','79101','79103')");

        // Without a dial status set, the first dial counts as answered, so only B is dialled.
        FakeAgi answered = dial("flow_ringing", "79102", "").run();
        assertEquals(List.of("DIAL PJSIP/" + B + ",20,"), answered.commands.stream().filter(c -> c.startsWith("DIAL")).toList());
        FakeAgi unanswered = dial("flow_ringing", "79102", "");
        // With every dial reporting NOANSWER, the chain runs B, then 79101, then 79103, each for
        // 20 seconds: three legs of 20 seconds, 60 in total.
        unanswered.dialStatus = "NOANSWER";
        assertEquals(List.of("DIAL PJSIP/" + B + ",20,", "DIAL PJSIP/" + A + ",20,", "DIAL PJSIP/datest-c,20,"),
                unanswered.run().commands.stream().filter(c -> c.startsWith("DIAL")).toList());
    }

    @Test
    void voicemailAccessAndQueriesSpeakToTheCaller() throws Exception {
        users("", "");
        // One voicemail, VM_1.WAV, is seeded with vmnew 0; after playback the same row reads vmnew
        // 1.
        sql("insert into user_data(accountcode, datatype, vmnew, filename) values ('" + A + "','voicemail',0,'VM_1.WAV')");
        // The caller's service password 123456 comes first, then two menu keys, both 1.
        keyed.addAll(List.of("123456", "1", "1"));

        FakeAgi vms = dial("vmsAccessCode", "", "").run();
        assertTrue(vms.sent("EXEC PLAYBACK", "/datacenter/astvar/sounds/voicemail/" + A + "/VM_1.WAV"), vms.commands.toString());
        assertEquals("1", query("select vmnew from user_data where accountcode='" + A + "'"));
        assertTrue(dial("queryLocalPhoneNumber", "", "").run().sent("SAY DIGITS", "79101"));
    }

    @Test
    void switchboardsJumpToTheKeyedExtension() throws Exception {
        users("", "");
        // Prefix 79191 is an exact local prefix of length 5 to 5. Menu 79190 is a top-level video
        // menu in extension mode, and menu 79191 is its child on digit 1, dialling 79102.
        sql("insert into tm_callee_prefix_configuration(prefix, prefix_type, call_property, minimum_number_length, maximum_number_length)"
                        + " values ('79191','exactPrefix','local',5,5)",
                "insert into tm_automatic_menu(menu_id, parent_id, menu_type, digit, times, timeout, resource_class, continue_number,"
                        + " default_number, extension_mode) values (79190,0,'videoMenu',null,0,0,'m',0,null,'1'),"
                        + " (79191,79190,'dial','1',0,0,'d',0,'79102','0')");
        // automatic: a number without a callee prefix is read again, one with a prefix is dialled
        keyed.addAll(List.of("79199", "79191"));
        // extra adds a callee-prefix object with prefix 7919 and vu_loop 1 to the route result.
        FakeAgi auto = dial("automaticSwitchboard", "7919", ",\"tm_callee_prefix_configuration\":{\"prefix\":\"7919\",\"vu_loop\":\"1\"}").run();
        // Two Reads show that 79199 matched no configured prefix and was asked for again, while
        // 79191 was accepted and jumped to.
        assertEquals(2, auto.commands.stream().filter(c -> c.startsWith("EXEC Read")).count());
        assertTrue(auto.commands.contains("EXEC Goto ,79191,1"), auto.commands.toString());
        assertEquals("7919", auto.vars.get("automaticSwitchboard"));
        // customised: a key naming a child runs it; in extension mode any other key starts an extension
        FakeAgi menu = dial("customizedAutomaticSwitchboard", "7919", "");
        // USCALE_AUTO_NUM chooses menu 79190 as the one to play.
        menu.vars.put("USCALE_AUTO_NUM", "79190");
        // Key 1 names child 79191, whose default number 79102 is the expected jump target.
        keyed.add("1");
        assertTrue(menu.run().commands.contains("EXEC Goto ,79102,1"), menu.commands.toString());
        // Clears the first run's commands so the next assertion sees only the second run.
        menu.commands.clear();
        // 7 names no child, so in extension mode it starts an extension; the following 9101
        // completes it to 79101.
        keyed.addAll(List.of("7", "9101"));
        assertTrue(menu.run().commands.contains("EXEC Goto ,79101,1"), menu.commands.toString());
    }

    @Test
    void oneNumberBindsByAccountCodeRingsAndIsCancelled() throws Exception {
        users("", "");
        // Binding 79102# stores B's account code, datest-b, as the terminal with attribute intra
        // and adds only_service to the caller's complex businesses.
        dial("registerNumberBinding", "79102#", "").run();
        assertEquals(B + "|intra|only_service", query("select concat(o.terminal_number,'|',o.bound_terminal_attributes,'|',u.complex_business)"
                + " from um_sip_user_only_service o join um_sip_user u on u.device_id=o.device_id where o.device_id='" + A + "'"));
        // a call to B rings the terminals bound to B (here A); A, bound to B, hears B's number when it queries
        sql("update um_sip_user set complex_business='only_service', only_service_trigger_type='all', only_service_incoming_call='all',"
                        + " only_service_ringing_interval='20', only_service_ring_sequence='priority' where device_id='" + B + "'",
                "insert into um_sip_user_only_service(device_id, terminal_number, bound_terminal_attributes, terminal_priority, validity_period)"
                        + " values ('" + B + "','" + A + "','intra','highest','permanent')");
        FakeAgi ring = dial("only_service", "79102", "");
        ring.dialStatus = "NOANSWER";
        // With NOANSWER, A is expected to be dialled for 60 seconds.
        assertTrue(ring.run().sent("DIAL PJSIP/" + A + ",60,"), ring.commands.toString());
        assertTrue(dial("numberQueryService", "", "").run().sent("SAY DIGITS", "79102"));
        // Cancelling with 79102# must remove both the binding row and the only_service business.
        dial("cancelTheBindingOfASingleNumber", "79102#", "").run();
        assertNull(query("select id from um_sip_user_only_service where device_id='" + A + "'"));
        assertFalse(String.valueOf(query("select complex_business from um_sip_user where device_id='" + A + "'")).contains("only_service"));
    }

    @Test
    void huntGroupSignInQueuesTheMemberAndSignOutNeedsThePassword() throws Exception {
        users("", "");
        // Group 79190 uses sign-in mode '2' with authentication and password 4321. A is a member
        // with priority 2 in state '0'. Prefix 79193 points at group 79199, which has no row.
        sql("insert into gs_hunt_group(group_number, sign_in_mode, authentication, authentication_vms_password) values (79190,'2','1','4321')",
                "insert into gs_hunt_group_member(group_number, member_device_id, member_number, priority, state)"
                        + " values (79190,'" + A + "','79101','2','0')",
                "insert into tm_callee_prefix_configuration(prefix, call_property, hunt_group_id)"
                        + " values ('79191','signInToHuntGroup',79190), ('79192','signOutOfHuntGroup',79190),"
                        + " ('79193','signInToHuntGroup',79199)");
        // Joins A's queue entry with its member row, yielding penalty|state, or null once the
        // queue entry is gone.
        String member = "select concat(q.penalty,'|',m.state) from queue_members q, gs_hunt_group_member m"
                + " where q.queue_name='huntGroup:79190' and q.interface='PJSIP/" + A + "' and m.group_number=79190";
        // a code for a group that has no row fails
        assertTrue(dial("signInToHuntGroup", "79193#", "").run().sent("EXEC PLAYBACK", "g-business-operator-fail"));
        // Three entries line up with the three calls below; the 0000 entry meets the sign-out that
        // hears the wrong-password prompt.
        keyed.addAll(List.of("4321", "0000", "4321"));
        dial("signInToHuntGroup", "79191#", "").run();
        // Signing in adds A to queue huntGroup:79190 with penalty 2, taken from the priority, and
        // sets the member state to 1.
        assertEquals("2|1", query(member));
        assertTrue(dial("signOutOfHuntGroup", "79192#", "").run().sent("EXEC PLAYBACK", "s-the-password-incorrect"));
        // After the wrong password nothing changes.
        assertEquals("2|1", query(member));
        dial("signOutOfHuntGroup", "79192#", "").run();
        assertNull(query(member));
    }

    @Test
    void softConsoleGroupQueuesUnlessAllMembersAreBusy() throws Exception {
        users("", "");
        // Console group 93 sends callers to switchboard 79109, queues for 30 seconds and has
        // members 79102 and 79103. B is an unpaused queue member, and 79103 maps to datest-c.
        sql("insert into gs_soft_console_group(group_number, switchboard_number, queue_waiting_time, busy_policy) values (93,'79109',30,"
                        + "'huntingGroupToQueueThenVuDn')", "insert into gs_soft_console_group_member(group_number, member_number) values ('93','79102'),('93','79103')",
                "insert into tm_callee_prefix_configuration(prefix, call_property, soft_console_group_id) values ('79193','callSoftConsoleGroup',93)",
                "insert into queue_members(queue_name, interface, paused) values ('consoleGroup:93','PJSIP/" + B + "',0)",
                "insert into um_local_number(number, accountcode) values ('79103','datest-c')");
        // states as the AMI server stores them: under the members' device ids
        try (Jedis jedis = FakeAgi.redis()) {
            // B's state is 1 and datest-c's is 0, so one member counts as free.
            jedis.set(KEYS[4], "1");
            jedis.set(KEYS[5], "0");
        }
        // one member free: the caller only queues
        FakeAgi free = dial("callSoftConsoleGroup", "79193", "").run();
        // The whole command list is compared, so the free case sends exactly one queue command and
        // nothing else.
        assertEquals(List.of("EXEC Queue consoleGroup:93,tr,,,30"), free.commands);
        try (Jedis jedis = FakeAgi.redis()) {
            // datest-c moves to state 2, and with B still at 1 every member now counts as busy.
            jedis.set(KEYS[5], "2");
        }
        // all members busy: the busy policy queues, then goes to the switchboard
        FakeAgi busy = dial("callSoftConsoleGroup", "79193", "").run();
        // Under the busy policy the caller is queued and then sent to switchboard 79109.
        assertTrue(busy.sent("EXEC Queue consoleGroup:93,tr,,,30") && busy.sent("EXEC Goto ,79109,1"), busy.commands.toString());
    }

    @Test
    void conflictingOrMissingBusinessesRefuseRegistration() throws Exception {
        // The caller has unconditional forwarding opened but do-not-disturb already registered,
        // which sets up the conflict.
        users("", "forwarding_unconditional_number");
        sql("insert into um_sip_user_forwarding_service(device_id) values ('" + A + "')",
                "insert into um_user_business_register_state(device_id, business_key, register) values ('" + A + "','do_not_disturb','yes')");

        // do-not-disturb registered: unconditional forwarding is refused; own number is refused too
        assertTrue(dial("registerCfuService", "79103#", "").run().sent("EXEC PLAYBACK", "g-business-operator-fail"));
        // Clearing the do-not-disturb row leaves the caller's own number, 79101, as the only
        // reason left to refuse the next attempt.
        sql("delete from um_user_business_register_state where device_id='" + A + "'");
        assertTrue(dial("registerCfuService", "79101#", "").run().sent("EXEC PLAYBACK", "g-business-operator-fail"));
        // Neither refused attempt wrote a forwarding number.
        assertNull(query("select forwarding_unconditional_forwarding_number from um_sip_user_forwarding_service where device_id='" + A + "'"));
        // one-number: a local number with the caller's own account code is refused as a binding
        sql("insert into um_local_number(number, accountcode) values ('66579101','" + A + "')");
        // 66579101 belongs to the caller's own account code, datest-a, so binding it fails and no
        // row is written.
        assertTrue(dial("registerNumberBinding", "66579101#", "").run().sent("EXEC PLAYBACK", "g-business-operator-fail"));
        assertNull(query("select id from um_sip_user_only_service where device_id='" + A + "'"));
        // simple business not opened: do-not-disturb is refused and nothing is stored
        dial("registerDndService", "", "").run();
        assertNull(query("select id from um_user_business_register_state where device_id='" + A + "'"));
    }

    @Test
    void featureCodeDigitsAreParsed() throws Exception {
        users("clock", "");
        // hour 24 is no time; a password change needs old*new of six digits each
        assertTrue(dial("registerAlarmClockService", "2400", "").run().sent("EXEC PLAYBACK", "g-business-operator-fail"));
        // The refused 2400 leaves clock_hour unset.
        assertNull(query("select clock_hour from um_sip_user where device_id='" + A + "'"));
        // The old part has five digits, so this change is refused.
        dial("changePassword", "12345*654321#", "").run();
        // The format is valid, but 000000 does not match the stored 123456, so this change is
        // refused too, as the check that follows confirms.
        dial("changePassword", "000000*654321#", "").run();
        assertEquals("123456", query("select service_password from um_sip_user where device_id='" + A + "'"));
        // an unknown feature code ends in the final handler's error
        assertThrows(DialAppAgiException.class, () -> dial("noSuchFeature", "", "").run());
    }
}
