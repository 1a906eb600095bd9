package com.zenvilix.asterisk.agi.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.config.RedisPool;
import com.zenvilix.asterisk.config.ResponsibilityChainInit;
import com.zenvilix.asterisk.entity.RouteResult;

import java.lang.reflect.Proxy;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiRequest;
import org.asteriskjava.fastagi.AgiScript;
import org.asteriskjava.fastagi.ResourceBundleMappingStrategy;
import org.asteriskjava.fastagi.command.AgiCommand;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import redis.clients.jedis.Jedis;

/**
 * dial_local as the AGI server maps it, on a channel that records the AGI commands it is sent,
 * against MariaDB and Redis. Caller 79001 (device dltest-caller) calls callee 79002 (dltest-callee).
 */
class DialLocalAgiTest {

    private static final String CALLER = "dltest-caller";
    private static final String CALLEE = "dltest-callee";
    private static final String NO_REPLY_KEY = "business::callback_on_no_reply::" + CALLER;

    private final List<String> commands = new ArrayList<>();
    private final Map<String, String> vars = new HashMap<>();
    /** DIALSTATUS the far end gives after a dial; the key pressed on a streamed prompt. */
    private String dialStatus = "ANSWER";
    private char pressed = '5';

    @BeforeAll
    static void start() throws Exception {
        C3P0DataSourceFactory.initSqlSessionFactory();
        RedisPool.initJedisPool();
        ResponsibilityChainInit.init();
    }

    @AfterEach
    void clean() throws Exception {
        sql("delete from um_sip_user where device_id in ('" + CALLER + "','" + CALLEE + "')",
                "delete from um_local_number where accountcode in ('" + CALLER + "','" + CALLEE + "')",
                "delete from um_user_business_register_state where device_id = '" + CALLEE + "'",
                "delete from um_sip_user_forwarding_service where device_id = '" + CALLEE + "'");
        try (Jedis jedis = RedisPool.getJedisResource()) {
            jedis.del(NO_REPLY_KEY);
        }
    }

    @Test
    void answeredCallDialsTheCalleeWithItsDistinctiveRing() throws Exception {
        users("");
        sql("update um_sip_user set distinctive_ringing_tone = '1' where device_id = '" + CALLEE + "'");
        run();
        assertTrue(commands.contains("DIAL PJSIP/79002,60,b(handler^addheader^1)"), commands.toString());
        assertEquals("<http://127.0.0.1/alert.wav>;info=alert-internal", vars.get("__DISTINCTIVE_RING"));
        assertFalse(commands.toString().contains("PLAYBACK"), commands.toString());
    }

    @Test
    void unconditionalForwardGoesToTheForwardNumber() throws Exception {
        users("");
        sql("insert into um_sip_user_forwarding_service(device_id, forwarding_unconditional_number_service,"
                + " forwarding_unconditional_voice_mailbox_service, forwarding_unconditional_forwarding_number)"
                + " values ('" + CALLEE + "','enable','disable','79003')");
        run();
        assertEquals("1", vars.get("FORWARDINGNUM"));
        assertTrue(commands.contains("EXEC Goto ,79003,1"), commands.toString());
        assertFalse(commands.toString().contains("DIAL "), commands.toString());
    }

    @Test
    void doNotDisturbCalleeIsNotRung() throws Exception {
        users("");
        sql("insert into um_user_business_register_state(device_id, business_key, register) values ('"
                + CALLEE + "','do_not_disturb','yes')");
        run();
        assertTrue(commands.contains("ANSWER"), commands.toString());
        assertTrue(commands.stream().anyMatch(c -> c.startsWith("EXEC PLAYBACK") && c.contains("g-unreachable-calling-later")), commands.toString());
        assertFalse(commands.toString().contains("DIAL "), commands.toString());
    }

    @Test
    void ignoreAllRingsTheCalleeDespiteItsBusinesses() throws Exception {
        users("");
        sql("insert into um_user_business_register_state(device_id, business_key, register) values ('"
                + CALLEE + "','do_not_disturb','yes')");
        vars.put("DIALLOCAL_IGNORE", "all");
        run();
        assertTrue(commands.contains("DIAL PJSIP/79002,60,"), commands.toString());
        assertFalse(commands.toString().contains("PLAYBACK"), commands.toString());
    }

    @Test
    void unansweredCallRegistersCallbackOnNoReplyForTheAmiServer() throws Exception {
        users("callback_on_no_reply");
        dialStatus = "NOANSWER";
        run();
        assertTrue(commands.contains("DIAL PJSIP/79002,60,"), commands.toString());
        try (Jedis jedis = RedisPool.getJedisResource()) {
            String json = jedis.get(NO_REPLY_KEY);
            assertNotNull(json);
            assertTrue(json.contains("\"deviceIdCallee\":\"" + CALLEE + "\"") && json.contains("\"calleeNumber\":\"79002\""), json);
            assertTrue(jedis.ttl(NO_REPLY_KEY) > 0);
        }
    }

    private void users(String callerSimpleBusiness) throws Exception {
        sql("insert into um_sip_user(number, device_id, simple_business, complex_business) values"
                        + " ('79001','" + CALLER + "','" + callerSimpleBusiness + "',''), ('79002','" + CALLEE + "','','')",
                "insert into um_local_number(number, accountcode, device_protocol, device_number) values"
                        + " ('79001','" + CALLER + "','PJSIP','79001'), ('79002','" + CALLEE + "','PJSIP','79002')");
    }

    private static void sql(String... statements) throws Exception {
        try (SqlSession session = C3P0DataSourceFactory.openSession(true);
             Statement st = session.getConnection().createStatement()) {
            for (String s : statements) {
                st.executeUpdate(s);
            }
        }
    }

    /** Resolves dial_local through the server's mapping file and runs it as the route left it. */
    private void run() throws Exception {
        RouteResult route = new RouteResult();
        route.setDeviceId(CALLER);
        route.setCaller("79001");
        route.setDisplayCaller("79001");
        route.setExten("79002");
        route.setUscaleEntrace("exten");
        vars.put("ROUTED_RESULT", route.toString());
        vars.put("CALLERID(num)", "79001");
        vars.put("USCALE_ENTRACE", "exten");

        AgiRequest request = (AgiRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{AgiRequest.class},
                (p, m, a) -> {
                    switch (m.getName()) {
                        case "getScript": return "dial_local";
                        case "getAccountCode": return CALLER;
                        case "getExtension": return "79002";
                        case "getChannel": return "PJSIP/79001-00000001";
                        default: return null;
                    }
                });
        AgiChannel channel = (AgiChannel) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{AgiChannel.class},
                (p, m, a) -> {
                    switch (m.getName()) {
                        case "getVariable": return vars.get((String) a[0]);
                        case "setVariable": vars.put((String) a[0], (String) a[1]); return null;
                        case "answer": commands.add("ANSWER"); return null;
                        case "dial":
                            commands.add("DIAL " + a[0] + "," + a[1] + "," + a[2]);
                            vars.put("DIALSTATUS", dialStatus);
                            return null;
                        case "exec":
                            commands.add("EXEC " + a[0] + (a.length > 1 ? " " + String.join(",", (String[]) a[1]) : ""));
                            return 0;
                        case "streamFile": commands.add("STREAM " + a[0]); return pressed;
                        case "sendCommand": commands.add(((AgiCommand) a[0]).buildCommand().trim()); return null;
                        default: throw new UnsupportedOperationException(m.getName());
                    }
                });
        AgiScript script = new ResourceBundleMappingStrategy().determineScript(request, channel);
        assertTrue(script instanceof DialLocalAgi, String.valueOf(script));
        script.service(request, channel);
    }
}
