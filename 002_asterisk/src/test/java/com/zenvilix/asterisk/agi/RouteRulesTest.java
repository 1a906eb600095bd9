/*
 * Integration tests of the routing rules, run against the live database and Redis. They cover
 * callee prefix matching, number change, caller rights and black and white lists in the route
 * chains, preroute list checks, and dial_trunk peer dialing, limits, time policy and failure
 * rerouting. Route cases call the chains directly with a hand-built Route. dial_trunk cases hand
 * the script a RouteResult through ROUTED_RESULT. Each test inserts its own configuration rows,
 * and clean removes them by the fixed test prefixes, indexes, peers and device.
 */
package com.zenvilix.asterisk.agi;

import static com.zenvilix.asterisk.agi.FakeAgi.redis;
import static com.zenvilix.asterisk.agi.FakeAgi.sctestUsers;
import static com.zenvilix.asterisk.agi.FakeAgi.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.mappers.TmCalleePrefixConfigurationMapper;
import com.zenvilix.asterisk.base.mappers.TmNumberChangeIndexMapper;
import com.zenvilix.asterisk.config.ResponsibilityChainInit;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.entity.Route;
import com.zenvilix.asterisk.entity.RouteResult;
import com.zenvilix.asterisk.exceptions.DialTrunkAgiException;

import java.time.LocalTime;

import org.apache.ibatis.session.SqlSession;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import redis.clients.jedis.Jedis;

/**
 * The rules the scripts rest on: prefix matching and routing behind the licence gate (the before-route
 * and route chains as ResponsibilityChainInit runs them), number change, black and white lists, rights,
 * office-route time windows and trunk limits in dial_trunk. Numbers 7710x / 0977…, office route 9771.
 */
class RouteRulesTest {

    /**
     * Maps snake_case JSON keys such as office_route_selection_code onto RouteResult's camelCase
     * fields when ROUTED_RESULT is parsed.
     */
    private static final Gson GSON = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    @AfterEach
    void clean() throws Exception {
        sql("delete from um_sip_user where device_id like 'sctest%'",
                "delete from tm_callee_prefix_configuration where prefix like '7710%' or prefix like '0977%'",
                "delete from tm_number_change_index where number_change_index in (9771, 9772, 9773)",
                "delete from tm_black_and_white where number in ('77101','77102')",
                "delete from tm_office_route_selection_code where office_route_selection_code = 9771",
                "delete from tm_office_route where office_route_selection_code = '9771'",
                "delete from tm_config_sip where peer_domain like 'sct-peer%'",
                "delete from tm_time_segment where time_segment_index in ('9771','9772')",
                "delete from tm_failure_processing_index where failure_processing_index = 9771",
                "delete from um_sip_user_outgoing_call_restriction where device_id = 'sctesta'");
        // Also clears Redis: the call-ID key of sctesta and the automaticNum keys for both unique
        // IDs used by the automatic switchboard test.
        try (Jedis jedis = redis()) {
            jedis.del("CALL_ID:sctesta", "automaticNum::1700000001.1", "automaticNum::1700000001.2");
        }
    }

    /**
     * Inserts one basic-service prefix row accepting callee lengths 1 to 20. A null selection code
     * is spliced in as the SQL literal null, and a null calledChange is also written as null
     * rather than as a quoted string.
     */
    private static void prefix(String prefix, String type, String property, Integer selectionCode, String calledChange) throws Exception {
        sql("insert into tm_callee_prefix_configuration(prefix, prefix_type, service_type, call_property, office_route_selection_code,"
                + " minimum_number_length, maximum_number_length, called_number_change) values ('" + prefix + "','" + type
                + "','basicService','" + property + "'," + selectionCode + ",1,20," + (calledChange == null ? "null" : "'" + calledChange + "'") + ")");
    }

    /** Runs the chains that follow RouteAgi's licence gate, with the route RouteAgi builds for an extension caller. */
    private static R route(FakeAgi agi, String callee) throws Exception {
        Route route = new Route();
        route.setCallee(callee);
        route.setCaller("77101");
        route.setDisplayCaller("77101");
        route.setUscaleEntrace("exten");
        R before = ResponsibilityChainInit.beforeRoute(route, agi.request(), agi.channel());
        // The route chain runs only when beforeRoute returns the success code. Any other result,
        // such as a stop, is returned unchanged so callers can compare its code.
        if (!R.SUCCESS_CODE.equals(before.get("code"))) {
            return before;
        }
        return ResponsibilityChainInit.route(route, agi.request(), agi.channel());
    }

    private static FakeAgi routeCall() throws Exception {
        // These calls are never run as a script; tests pass their request and channel proxies to
        // the chains and then read the variables the chains set.
        FakeAgi agi = new FakeAgi("route", "sctesta");
        agi.params.put("entrace_type", "exten");
        agi.vars.put("CALLERID(num)", "77101");
        agi.vars.put("ORIGINAL_CALLER_NUM", "77101");
        return agi;
    }

    @Test
    void intraOfficePrefixRoutesLocalAndUnknownNumbersGetThePrompt() throws Exception {
        sctestUsers("");
        // Exact prefix 7710 with no office route selection code is expected to route intra-office:
        // mode 2, with a result naming callee 77102 and the caller's device.
        prefix("7710", "exactPrefix", "intraOfficeCall", null, null);
        FakeAgi agi = routeCall();
        route(agi, "77102");
        assertEquals("2", agi.vars.get("ROUTED_MODE"));
        RouteResult result = GSON.fromJson(agi.vars.get("ROUTED_RESULT"), RouteResult.class);
        assertEquals("77102", result.getExten());
        assertEquals("sctesta", result.getDeviceId());
        assertEquals("77102", agi.vars.get("USCALE_CALLEE"));

        FakeAgi none = routeCall();
        // 0966000 matches no prefix row, so no route mode is set, the call is answered, and the
        // not-exist prompt plays twice.
        route(none, "0966000");
        assertNull(none.vars.get("ROUTED_MODE"));
        assertEquals("ANSWER", none.commands.get(0));
        assertTrue(none.sent("EXEC PLAYBACK", "g-number-notexist&g-number-notexist"), none.commands.toString());
    }

    @Test
    void prefixMatchPrefersFullExactThenWildcardThenLongestExact() throws Exception {
        prefix("0977", "exactPrefix", "localCall", null, null);
        prefix("09771", "exactPrefix", "localCall", null, null);
        // With only the exact rows 0977 and 09771, the longer one wins. Wildcard 0977X2, which
        // covers the whole callee 097712, then beats it. Exact 097712, equal to the whole callee,
        // beats the wildcard.
        assertEquals("09771", calleePrefix("097712"));
        prefix("0977X2", "wildcardPrefix", "localCall", null, null);
        assertEquals("0977X2", calleePrefix("097712"));
        prefix("097712", "exactPrefix", "localCall", null, null);
        assertEquals("097712", calleePrefix("097712"));
        assertNull(calleePrefix("0966"));
        // each bracketed class counts as one wildcard: "09771[2-3][3-4]4" has two, like "097712xx"
        prefix("09771[2-3][3-4]4", "wildcardPrefix", "localCall", null, null);
        prefix("097712xx", "wildcardPrefix", "localCall", null, null);
        // Both wildcard rows match 09771234 with two wildcards each, and 097712xx is expected to
        // win that tie.
        assertEquals("097712xx", calleePrefix("09771234"));
    }

    @Test
    void appPrefixIsRemovedOnlyFromTheStartOfTheCallee() throws Exception {
        sctestUsers("");
        prefix("77101", "exactPrefix", "queryLocalPhoneNumber", null, null);
        FakeAgi agi = routeCall();
        // Callee 7710177101 both starts with and contains 77101. Only the leading copy is removed,
        // leaving 77101 as the callee, while USCALE_EXTEN keeps the full dialled string.
        route(agi, "7710177101");
        assertEquals("7710177101", agi.vars.get("USCALE_EXTEN"));
        assertEquals("77101", agi.vars.get("USCALE_CALLEE"));
        RouteResult result = GSON.fromJson(agi.vars.get("ROUTED_RESULT"), RouteResult.class);
        assertEquals("77101", result.getExten());
        assertEquals("sctesta", result.getExtenDeviceId());
    }

    private static String calleePrefix(String exten) {
        // Calls the mapper's prefixMatch in its own session and returns the matched prefix text,
        // or null when no row matches.
        try (SqlSession session = C3P0DataSourceFactory.openSession()) {
            TmCalleePrefixConfigurationMapper.TmCalleePrefixConfiguration match =
                    session.getMapper(TmCalleePrefixConfigurationMapper.class).prefixMatch(exten);
            return match == null ? null : match.getPrefix();
        }
    }

    @Test
    void numberChangeDeletesInsertsAndReplaces() throws Exception {
        sql("insert into tm_number_change_index(number_change_index, change_type, number_length, starting_position, length, new_number)"
                + " values (9771,'delete',10,0,4,null), (9772,'insert',0,0,0,'9'), (9773,'change',0,1,2,'55')");
        try (SqlSession session = C3P0DataSourceFactory.openSession()) {
            TmNumberChangeIndexMapper mapper = session.getMapper(TmNumberChangeIndexMapper.class);
            // Index 9771 deletes 4 digits from position 0 of a 10-digit number: 0977123456 becomes
            // 123456. Index 9772 inserts 9 at position 0: 77101 becomes 977101. Index 9773
            // replaces 2 digits from position 1 with 55: 7|71|01 becomes 75501. An index with no
            // row gives null.
            assertEquals("123456", mapper.getByIndex("0977123456", "9771"));
            assertEquals("977101", mapper.getByIndex("77101", "9772"));
            assertEquals("75501", mapper.getByIndex("77101", "9773"));
            assertNull(mapper.getByIndex("77101", "9774"));
        }
    }

    @Test
    void trunkPrefixRoutesToDialTrunkWithTheCalleeChanged() throws Exception {
        sctestUsers("");
        // Prefix 0977 carries office route selection 9771 and number change 9771, so 0977123456
        // becomes 123456. Mode 3 is expected, with the selection code, the changed callee, the
        // business key localCall and the call source 1 seeded by sctestUsers.
        prefix("0977", "exactPrefix", "localCall", 9771, "9771");
        sql("insert into tm_number_change_index(number_change_index, change_type, number_length, starting_position, length)"
                + " values (9771,'delete',10,0,4)");
        FakeAgi agi = routeCall();
        route(agi, "0977123456");
        assertEquals("3", agi.vars.get("ROUTED_MODE"));
        RouteResult result = GSON.fromJson(agi.vars.get("ROUTED_RESULT"), RouteResult.class);
        assertEquals(Integer.valueOf(9771), result.getOfficeRouteSelectionCode());
        assertEquals("123456", result.getExten());
        assertEquals("localCall", result.getBusinessKey());
        assertEquals("1", result.getCallSourceNo());
    }

    @Test
    void callerRightsAndListsStopTheRoute() throws Exception {
        sctestUsers("");
        // Caller 77101 holds intraOfficeCall and localCall but not nationalTollCall, so routing to
        // 0977 stops with the restriction prompt.
        prefix("0977", "exactPrefix", "nationalTollCall", 9771, null);
        FakeAgi noRight = routeCall();
        assertEquals(R.stop().get("code"), route(noRight, "0977123456").get("code"));
        assertTrue(noRight.sent("EXEC PLAYBACK", "g-call-restriction"), noRight.commands.toString());
        assertNull(noRight.vars.get("ROUTED_MODE"));

        prefix("7710", "exactPrefix", "intraOfficeCall", null, null);
        // a customised right is held only when the caller's list names it whole
        sql("update tm_callee_prefix_configuration set level32_customized_rights = 'right1' where prefix = '7710'",
                "update um_sip_user set call_out_auth = 'intraOfficeCall,localCall,right10' where device_id = 'sctesta'");
        FakeAgi otherRight = routeCall();
        route(otherRight, "77102");
        assertTrue(otherRight.sent("EXEC PLAYBACK", "g-call-restriction"), otherRight.commands.toString());
        assertNull(otherRight.vars.get("ROUTED_MODE"));
        // Clears the custom right so that the list checks below run against plain intra-office
        // routing.
        sql("update tm_callee_prefix_configuration set level32_customized_rights = null where prefix = '7710'");

        // Putting callee 77102 on the list the test calls black refuses the call. Adding caller
        // 77101 on the white list then lets the same call route in mode 2, even though the black
        // row is still present.
        sql("insert into tm_black_and_white(number, call_type, group_type) values ('77102', 1, 0)");
        FakeAgi black = routeCall();
        route(black, "77102");
        assertTrue(black.sent("EXEC PLAYBACK", "g-call-restriction"), black.commands.toString());
        assertNull(black.vars.get("ROUTED_MODE"));

        sql("insert into tm_black_and_white(number, call_type, group_type) values ('77101', 0, 1)");
        FakeAgi white = routeCall();
        route(white, "77102");
        assertEquals("2", white.vars.get("ROUTED_MODE"));
    }

    @Test
    void prerouteListsBlockABlackCallerUnlessTheCalleeIsWhite() throws Exception {
        sctestUsers("");
        // A black row for the caller makes preroute play the restriction prompt and hang up. Once
        // the callee also has a white row, the same call goes through with the callee set.
        sql("insert into tm_black_and_white(number, call_type, group_type) values ('77101', 0, 0)");
        FakeAgi black = new FakeAgi("ext_setup_preroute_caller", "sctesta");
        black.params.put("callee_num", "77102");
        black.run();
        assertTrue(black.sent("EXEC PLAYBACK", "g-call-restriction"), black.commands.toString());
        assertTrue(black.commands.contains("HANGUP"));

        sql("insert into tm_black_and_white(number, call_type, group_type) values ('77102', 1, 1)");
        FakeAgi white = new FakeAgi("ext_setup_preroute_caller", "sctesta");
        white.params.put("callee_num", "77102");
        white.run();
        assertFalse(white.commands.contains("HANGUP"), white.commands.toString());
        assertEquals("77102", white.vars.get("USCALE_CALLEE"));
    }

    /** Office route 9771 (peer sct-peer1) and, with policy time, 9772 (sct-peer2); dial_trunk call from sctesta. */
    private static FakeAgi trunkCall(String policy) throws Exception {
        sctestUsers("");
        // policy is spliced in unquoted, so callers pass "null" or a quoted literal such as
        // 'time'. Peer sct-peer1 allows 2 restricted calls.
        sql("insert into tm_office_route_selection_code(office_route_selection_code, policy) values (9771," + policy + ")",
                "insert into tm_office_route(office_route_id, office_route_selection_code, policy_value) values (9771,'9771','9771')",
                "insert into tm_config_sip(peer_domain, office_route_id, max_restricted_calls) values ('sct-peer1','9771',2)");
        RouteResult result = new RouteResult();
        result.setOfficeRouteSelectionCode(9771);
        result.setDeviceId("sctesta");
        result.setCaller("77101");
        result.setDisplayCaller("77101");
        result.setExten("123456");
        result.setBusinessKey("localCall");
        result.setUscaleEntrace("exten");
        result.setCallSourceNo("1");
        FakeAgi agi = new FakeAgi("dial_trunk", "sctesta");
        // The extension keeps the dialled 0977123456, while the result carries the changed callee
        // 123456, which is what the peer is dialled with.
        agi.request.put("extension", "0977123456");
        agi.request.put("channel", "PJSIP/sctesta-00000001");
        agi.vars.put("ROUTED_RESULT", result.toString());
        agi.vars.put("ORIGINAL_CALLER_NUM", "77101");
        return agi;
    }

    @Test
    void dialTrunkDialsThePeerAndPlaysBusy() throws Exception {
        FakeAgi agi = trunkCall("null");
        // FakeAgi leaves BUSY in DIALSTATUS after the dial. The peer is dialled as
        // PJSIP/callee@peer with timeout 60 and empty options, the trunk number and the peer group
        // are set on the channel, and then the busy prompt plays.
        agi.dialStatus = "BUSY";
        agi.run();
        assertTrue(agi.commands.contains("DIAL PJSIP/123456@sct-peer1,60,"), agi.commands.toString());
        assertEquals("9771", agi.vars.get("CDR(outgoing_trunk_number)"));
        assertEquals("77101", agi.vars.get("CALLERID(num)"));
        assertEquals("sct-peer1", agi.vars.get("GROUP(sct-peer1)"));
        assertTrue(agi.sent("EXEC PLAYBACK", "g-now-busy-after-dial"), agi.commands.toString());
    }

    @Test
    void dialTrunkAutomaticSwitchboardCountsTheRedialsOfEachCallApart() throws Exception {
        FakeAgi agi = trunkCall("null");
        // Prefix row 77109 with vu_loop_size 1 is the switchboard target. Two calls with different
        // unique IDs are each expected to jump there. The command list is cleared between runs so
        // that the second check sees only its own commands.
        sql("insert into tm_callee_prefix_configuration(prefix, vu_loop_size) values ('77109','1')");
        agi.dialStatus = "NOANSWER";
        agi.vars.put("automaticSwitchboard", "77109");
        agi.request.put("uniqueid", "1700000001.1");
        assertTrue(agi.run().commands.contains("EXEC Goto ,77109,1"), agi.commands.toString());
        agi.commands.clear();
        agi.request.put("uniqueid", "1700000001.2");
        assertTrue(agi.run().commands.contains("EXEC Goto ,77109,1"), agi.commands.toString());
    }

    @Test
    void dialTrunkLimitsTrunkCallsAndCallTime() throws Exception {
        FakeAgi full = trunkCall("null");
        // A GROUP_COUNT of 2 equals the peer's max_restricted_calls, so the call is refused with
        // the channel-limit prompt and an exception, and nothing is dialled. clean runs mid-test
        // because trunkCall inserts the same rows again.
        full.vars.put("GROUP_COUNT(sip_trunk_sct-peer1)", "2");
        assertThrows(DialTrunkAgiException.class, full::run);
        assertTrue(full.sent("EXEC PLAYBACK", "s-call-channel-limits"), full.commands.toString());
        assertFalse(full.commands.toString().contains("DIAL "));
        clean();

        FakeAgi limited = trunkCall("null");
        // A local_call_duration of 5 on a localCall becomes the dial option L(300000), that is 5 ×
        // 60 × 1000 milliseconds.
        sql("insert into um_sip_user_outgoing_call_restriction(device_id, local_call_duration, local_daily_call_duration,"
                + " national_toll_call_duration, national_daily_toll_call_duration, international_toll_call_duration,"
                + " international_daily_toll_call_duration, international_toll_call_frequency_times, international_toll_call_frequency_second)"
                + " values ('sctesta', 5, 0, 0, 0, 0, 0, 0, 0)");
        limited.run();
        assertTrue(limited.commands.contains("DIAL PJSIP/123456@sct-peer1,60,L(300000)"), limited.commands.toString());
    }

    @Test
    void dialTrunkTimePolicyTakesTheRouteWhoseWindowHoldsNow() throws Exception {
        FakeAgi agi = trunkCall("'time'");
        int hour = LocalTime.now().getHour();
        // Adding 12 mod 24 always gives a different hour from now. At 14:xx, for example, segment
        // 9771 covers 2:00:00–2:59:59 and segment 9772 covers 14:00:00–14:59:59, so the dial goes
        // to sct-peer2.
        int other = (hour + 12) % 24;
        sql("insert into tm_office_route(office_route_id, office_route_selection_code, policy_value) values (9772,'9771','9772')",
                "insert into tm_config_sip(peer_domain, office_route_id, max_restricted_calls) values ('sct-peer2','9772',2)",
                "insert into tm_time_segment(time_segment_index, time_segment_type, start_time, end_time, start_day, end_day)"
                        + " values ('9771','day','" + other + ":00:00','" + other + ":59:59','0','6'),"
                        + " ('9772','day','" + hour + ":00:00','" + hour + ":59:59','0','6')");
        agi.run();
        assertTrue(agi.commands.contains("DIAL PJSIP/123456@sct-peer2,60,"), agi.commands.toString());
    }

    @Test
    void dialTrunkReanalysesTheCalleeWhenTheRouteFails() throws Exception {
        FakeAgi agi = trunkCall("null");
        // The selection code is given failure processing 9771, with routingFailure and callee
        // reanalysis. After CHANUNAVAIL the call is expected to play the fault prompt and jump to
        // the changed callee 123456.
        sql("update tm_office_route_selection_code set failure_processing_idx = '9771' where office_route_selection_code = 9771",
                "insert into tm_failure_processing_index(failure_processing_index, rerouting_policy_upon_failure, called_number_reanalysis)"
                        + " values (9771, 'routingFailure', '1')");
        agi.dialStatus = "CHANUNAVAIL";
        agi.run();
        assertTrue(agi.commands.contains("EXEC Goto ,123456,1"), agi.commands.toString());
        assertTrue(agi.sent("EXEC PLAYBACK", "g-your-call-is-fault"), agi.commands.toString());
    }
}
