/*
 * Drives the dial_local script end to end. Each test seeds MariaDB rows for the caller and callee
 * through users() and extra SQL, then sets channel state on a FakeAgi. run() puts the routed
 * result on the channel and runs the script, and the assertions read back the AGI commands sent,
 * the channel variables and Redis keys. clean() removes the rows and keys these tests create, so
 * no test depends on another's leftovers. run() always routes to 79002 over PJSIP; only the
 * callee's forwarding, do-not-disturb and business rows and the channel variables vary between
 * tests.
 */
package com.zenvilix.asterisk.agi.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenvilix.asterisk.agi.FakeAgi;
import com.zenvilix.asterisk.entity.RouteResult;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import redis.clients.jedis.Jedis;

/**
 * dial_local as the AGI server maps it, on a channel that records the AGI commands it is sent,
 * against MariaDB and Redis. Caller 79001 (device dltest-caller) calls callee 79002 (dltest-callee).
 */
class DialLocalAgiTest {

    private static final String CALLER = "dltest-caller";
    private static final String CALLEE = "dltest-callee";
    /**
     * Redis key of the caller's pending callback-on-no-reply entry, keyed by the caller's device
     * id; clean() deletes it after each test.
     */
    private static final String NO_REPLY_KEY = "business::callback_on_no_reply::" + CALLER;

    private FakeAgi call;

    @BeforeEach
    void newCall() throws Exception {
        // A fresh fake channel per test for the dial_local script, given CALLER; tests add
        // variables and request values to it before run().
        call = new FakeAgi("dial_local", CALLER);
        call.pressed = '5';
    }

    @AfterEach
    void clean() throws Exception {
        // Deletes by both device ids and by the test prefix 79009, so rows from a failed test
        // cannot carry a forward or do-not-disturb setting into the next test.
        FakeAgi.sql("delete from um_sip_user where device_id in ('" + CALLER + "','" + CALLEE + "')",
                "delete from um_local_number where accountcode in ('" + CALLER + "','" + CALLEE + "')",
                "delete from um_user_business_register_state where device_id = '" + CALLEE + "'",
                "delete from um_sip_user_forwarding_service where device_id = '" + CALLEE + "'",
                "delete from um_sip_user_call_forward_condition where device_id = '" + CALLEE + "'",
                "delete from tm_callee_prefix_configuration where prefix = '79009'");
        try (Jedis jedis = FakeAgi.redis()) {
            // The two automaticNum keys hold the per-uniqueid redial counts that the switchboard
            // test creates for uniqueids 1700000000.1 and 1700000000.2.
            jedis.del(NO_REPLY_KEY, "automaticNum::1700000000.1", "automaticNum::1700000000.2");
        }
    }

    @Test
    void answeredCallDialsTheCalleeWithItsDistinctiveRing() throws Exception {
        users("");
        // Gives the callee a distinctive ringing tone, which the script turns into the
        // __DISTINCTIVE_RING value asserted below; the double underscore makes Asterisk pass the
        // variable on to every channel created from this one.
        FakeAgi.sql("update um_sip_user set distinctive_ringing_tone = '1' where device_id = '" + CALLEE + "'");
        run();
        // 60 is the ring time in seconds when the callee has no no-reply forward; the b option
        // runs the handler^addheader^1 pre-dial routine on the outgoing channel.
        assertTrue(call.commands.contains("DIAL PJSIP/79002,60,b(handler^addheader^1)"), call.commands.toString());
        assertEquals("<http://127.0.0.1/alert.wav>;info=alert-internal", call.vars.get("__DISTINCTIVE_RING"));
        // An answered call plays no prompt to the caller.
        assertFalse(call.commands.toString().contains("PLAYBACK"), call.commands.toString());
    }

    @Test
    void unconditionalForwardGoesToTheForwardNumber() throws Exception {
        users("");
        FakeAgi.sql("insert into um_sip_user_forwarding_service(device_id, forwarding_unconditional_number_service,"
                + " forwarding_unconditional_voice_mailbox_service, forwarding_unconditional_forwarding_number)"
                + " values ('" + CALLEE + "','enable','disable','79003')");
        run();
        // FORWARDINGNUM 1 marks the call as forwarded; the Goto has an empty context, so it stays
        // in the current one, and no Dial is sent to the callee.
        assertEquals("1", call.vars.get("FORWARDINGNUM"));
        assertTrue(call.commands.contains("EXEC Goto ,79003,1"), call.commands.toString());
        assertFalse(call.commands.toString().contains("DIAL "), call.commands.toString());
    }

    @Test
    void conditionForwardOnChosenWeekdaysWithoutATimeWindowForwardsAtAnyTime() throws Exception {
        users("");
        // The condition lists every weekday, phone_state any, and sets no time window, so it
        // matches whenever the test runs.
        FakeAgi.sql("insert into um_sip_user_call_forward_condition(device_id, phone_state, select_week, condition_type, condition_num)"
                + " values ('" + CALLEE + "','any','Mon,Tue,Wed,Thu,Fri,Sat,Sun','userNumber','79003')");
        run();
        assertTrue(call.commands.contains("EXEC Goto ,79003,1"), call.commands.toString());
        assertFalse(call.commands.toString().contains("DIAL "), call.commands.toString());
    }

    @Test
    void forwardOnNoReplyWithoutAWaitTimeRingsTheCalleeForTwentySeconds() throws Exception {
        users("");
        FakeAgi.sql("insert into um_sip_user_forwarding_service(device_id, forwarding_on_no_reply_number_service,"
                + " forwarding_on_no_reply_voice_mailbox_service, forwarding_on_no_reply_forwarding_number)"
                + " values ('" + CALLEE + "','enable','disable','79003')");
        run();
        // With no wait time configured for the no-reply forward, the ring time drops from 60 to 20
        // seconds.
        assertTrue(call.commands.contains("DIAL PJSIP/79002,20,"), call.commands.toString());
    }

    @Test
    void doNotDisturbCalleeIsNotRung() throws Exception {
        users("");
        FakeAgi.sql("insert into um_user_business_register_state(device_id, business_key, register) values ('"
                + CALLEE + "','do_not_disturb','yes')");
        run();
        // A do-not-disturb callee gets no Dial; instead the caller's channel is answered and hears
        // the unreachable prompt.
        assertTrue(call.commands.contains("ANSWER"), call.commands.toString());
        assertTrue(call.sent("EXEC PLAYBACK", "g-unreachable-calling-later"), call.commands.toString());
        assertFalse(call.commands.toString().contains("DIAL "), call.commands.toString());
    }

    @Test
    void ignoreAllRingsTheCalleeDespiteItsBusinesses() throws Exception {
        users("");
        FakeAgi.sql("insert into um_user_business_register_state(device_id, business_key, register) values ('"
                + CALLEE + "','do_not_disturb','yes')");
        // DIALLOCAL_IGNORE=all makes the script skip the callee's businesses, so the same
        // do-not-disturb row no longer stops the Dial.
        call.vars.put("DIALLOCAL_IGNORE", "all");
        run();
        assertTrue(call.commands.contains("DIAL PJSIP/79002,60,"), call.commands.toString());
        assertFalse(call.commands.toString().contains("PLAYBACK"), call.commands.toString());
    }

    @Test
    void unansweredCallRegistersCallbackOnNoReplyForTheAmiServer() throws Exception {
        // The caller, not the callee, holds callback_on_no_reply in its simple_business column.
        users("callback_on_no_reply");
        // NOANSWER is the Dial outcome the fake channel reports, which leads the script to
        // register the callback.
        call.dialStatus = "NOANSWER";
        run();
        assertTrue(call.commands.contains("DIAL PJSIP/79002,60,"), call.commands.toString());
        try (Jedis jedis = FakeAgi.redis()) {
            String json = jedis.get(NO_REPLY_KEY);
            assertNotNull(json);
            assertTrue(json.contains("\"deviceIdCallee\":\"" + CALLEE + "\"") && json.contains("\"calleeNumber\":\"79002\""), json);
            // A positive TTL shows the key was written with an expiry; Redis gives -1 for a key
            // without one and -2 for a missing key.
            assertTrue(jedis.ttl(NO_REPLY_KEY) > 0);
        }
    }

    @Test
    void automaticSwitchboardRedialsEachCallUpToTheLoopSize() throws Exception {
        users("");
        // vu_loop_size 1 on prefix 79009 allows one redial per call.
        FakeAgi.sql("insert into tm_callee_prefix_configuration(prefix, vu_loop_size) values ('79009','1')");
        call.dialStatus = "NOANSWER";
        // automaticSwitchboard names the prefix; after a NOANSWER Dial the script jumps back to
        // it.
        call.vars.put("automaticSwitchboard", "79009");
        // The redial count is kept per uniqueid, in the automaticNum::<uniqueid> key that clean()
        // deletes.
        call.request.put("uniqueid", "1700000000.1");
        run();
        assertTrue(call.commands.contains("EXEC Goto ,79009,1"), call.commands.toString());
        // another call on the same prefix has its own count
        call.commands.clear();
        call.request.put("uniqueid", "1700000000.2");
        run();
        assertTrue(call.commands.contains("EXEC Goto ,79009,1"), call.commands.toString());
        // the first call's loop is used up after its one redial
        call.commands.clear();
        call.request.put("uniqueid", "1700000000.1");
        run();
        // Third run on uniqueid .1: its count has reached the loop size of 1, so no Goto is sent.
        assertFalse(call.commands.contains("EXEC Goto ,79009,1"), call.commands.toString());
    }

    /**
     * Inserts both users with PJSIP local numbers 79001 and 79002; only the caller gets the given
     * simple_business, and complex_business stays empty for both.
     */
    private void users(String callerSimpleBusiness) throws Exception {
        FakeAgi.sql("insert into um_sip_user(number, device_id, simple_business, complex_business) values"
                        + " ('79001','" + CALLER + "','" + callerSimpleBusiness + "',''), ('79002','" + CALLEE + "','','')",
                "insert into um_local_number(number, accountcode, device_protocol, device_number) values"
                        + " ('79001','" + CALLER + "','PJSIP','79001'), ('79002','" + CALLEE + "','PJSIP','79002')");
    }

    /** Runs dial_local, resolved through the server's mapping file, as the route left it. */
    private void run() throws Exception {
        // The RouteResult holds what the route script hands dial_local: caller 79001 on device
        // CALLER dialling 79002 through the exten entrance, passed in ROUTED_RESULT as its
        // toString() form.
        RouteResult route = new RouteResult();
        route.setDeviceId(CALLER);
        route.setCaller("79001");
        route.setDisplayCaller("79001");
        route.setExten("79002");
        route.setUscaleEntrace("exten");
        call.vars.put("ROUTED_RESULT", route.toString());
        call.vars.put("CALLERID(num)", "79001");
        call.vars.put("USCALE_ENTRACE", "exten");
        call.request.put("extension", "79002");
        call.request.put("channel", "PJSIP/79001-00000001");
        // Several runs in one test reuse the same FakeAgi, so variables set earlier stay set; the
        // switchboard test clears only the commands between runs.
        call.run();
    }
}
