package com.zenvilix.asterisk.agi;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.config.RedisPool;
import com.zenvilix.asterisk.config.ResponsibilityChainInit;

import java.lang.reflect.Proxy;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiRequest;
import org.asteriskjava.fastagi.AgiScript;
import org.asteriskjava.fastagi.ResourceBundleMappingStrategy;
import org.asteriskjava.fastagi.command.AgiCommand;
import org.asteriskjava.fastagi.command.GetDataCommand;
import org.asteriskjava.fastagi.command.GetOptionCommand;
import org.asteriskjava.fastagi.command.SayDigitsCommand;
import org.asteriskjava.fastagi.command.SayNumberCommand;
import org.asteriskjava.fastagi.reply.AgiReply;

import redis.clients.jedis.Jedis;

/**
 * Test helper: one FastAGI call. The request answers from {@link #request}/{@link #params}, the channel
 * keeps its variables in {@link #vars} and writes every command it is sent to {@link #commands}
 * ("ANSWER", "HANGUP", "DIAL target,timeout,opts", "EXEC App a,b", or the AGI line of a command object).
 * The script is found the way the AGI server finds it: through fastagi-mapping.properties. The first
 * call starts the database, Redis and the handler chains as AsteriskAgiServer does.
 */
public class FakeAgi {

    public final List<String> commands = new ArrayList<>();
    public final Map<String, String> vars = new HashMap<>();
    /** agi_* values without the prefix: script, accountcode, channel, uniqueid, extension, context, calleridname. */
    public final Map<String, String> request = new HashMap<>();
    public final Map<String, String> params = new HashMap<>();
    /** DIALSTATUS left after a dial. */
    public String dialStatus = "ANSWER";
    /** The key the caller presses on a streamed prompt (none by default). */
    public char pressed;
    /** Digits the caller keys in, one entry per GET DATA / GET OPTION; may be shared by several calls. */
    public Deque<String> keyed = new ArrayDeque<>();
    /** Called with each command line after it is recorded, to play the far end. */
    public Consumer<String> onCommand = c -> { };

    private static boolean started;

    public FakeAgi(String script, String accountCode) throws Exception {
        start();
        request.put("script", script);
        request.put("accountcode", accountCode);
    }

    private static synchronized void start() throws Exception {
        if (!started) {
            C3P0DataSourceFactory.initSqlSessionFactory();
            RedisPool.initJedisPool();
            ResponsibilityChainInit.init();
            started = true;
        }
    }

    public AgiRequest request() {
        return (AgiRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{AgiRequest.class}, (p, m, a) -> {
            switch (m.getName()) {
                case "getScript": return request.get("script");
                case "getAccountCode": return request.get("accountcode");
                case "getChannel": return request.get("channel");
                case "getUniqueId": return request.get("uniqueid");
                case "getExtension": return request.get("extension");
                case "getContext": return request.get("context");
                case "getCallerIdName": return request.get("calleridname");
                case "getParameter": return params.get((String) a[0]);
                case "toString": return request.toString();
                default: return null;
            }
        });
    }

    public AgiChannel channel() {
        return (AgiChannel) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{AgiChannel.class}, (p, m, a) -> {
            switch (m.getName()) {
                case "getVariable": return vars.get((String) a[0]);
                case "setVariable": vars.put((String) a[0], (String) a[1]); return null;
                case "getName": return request.get("channel");
                case "answer": record("ANSWER"); return null;
                case "hangup": record("HANGUP"); return null;
                case "dial":
                    record("DIAL " + a[0] + "," + a[1] + "," + a[2]);
                    vars.put("DIALSTATUS", dialStatus);
                    return null;
                case "streamFile": record("STREAM " + a[0]); return pressed;
                case "sayDigits": record(new SayDigitsCommand((String) a[0]).buildCommand().trim()); return null;
                case "sayNumber": record(new SayNumberCommand((String) a[0]).buildCommand().trim()); return null;
                case "queue": record("EXEC Queue " + a[0]); return null;
                case "getData": record(new GetDataCommand((String) a[0], (Long) a[1], (Integer) a[2]).buildCommand().trim());
                    return keyed.poll();
                case "getOption":
                    record(new GetOptionCommand((String) a[0], (String) a[1]).buildCommand().trim());
                    String k = keyed.poll();
                    return k == null ? '\0' : k.charAt(0);
                case "exec":
                    record("EXEC " + a[0] + (a.length > 1 ? " " + String.join(",", (String[]) a[1]) : ""));
                    return 0;
                case "sendCommand":
                    String line = ((AgiCommand) a[0]).buildCommand().trim();
                    record(line);
                    String value = line.startsWith("GET VARIABLE ") ? vars.get(line.substring(13)) : null;
                    return reply(value);
                case "toString": return "FakeAgi channel";
                default: throw new UnsupportedOperationException(m.getName());
            }
        });
    }

    private void record(String line) {
        commands.add(line);
        onCommand.accept(line);
    }

    private AgiReply reply(String extra) {
        return (AgiReply) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{AgiReply.class}, (p, m, a) -> {
            switch (m.getName()) {
                case "getExtra": return extra;
                case "getResultCode": return extra == null ? 0 : 1;
                case "getStatus": return 200;
                default: return null;
            }
        });
    }

    /** Resolves the script by name as the server does and runs it once on this call. */
    public FakeAgi run() throws Exception {
        AgiRequest req = request();
        AgiChannel chan = channel();
        AgiScript script = new ResourceBundleMappingStrategy().determineScript(req, chan);
        if (script == null) {
            throw new IllegalStateException("no script mapped for " + request.get("script"));
        }
        script.service(req, chan);
        return this;
    }

    /** True if a recorded command starts with the given text and contains every other part. */
    public boolean sent(String start, String... parts) {
        return commands.stream().anyMatch(c -> c.startsWith(start) && Arrays.stream(parts).allMatch(c::contains));
    }

    public static void sql(String... statements) throws Exception {
        try (SqlSession session = C3P0DataSourceFactory.openSession(true);
             Statement st = session.getConnection().createStatement()) {
            for (String s : statements) {
                st.executeUpdate(s);
            }
        }
    }

    /** First column of the first row, or null. */
    public static String query(String select) throws Exception {
        try (SqlSession session = C3P0DataSourceFactory.openSession(true); Statement st = session.getConnection().createStatement();
             ResultSet rs = st.executeQuery(select)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /** Users 77101 (device sctesta, with the given simple businesses) and 77102 (sctestb). */
    public static void sctestUsers(String simpleBusiness) throws Exception {
        sql("insert into um_sip_user(number, device_id, type, simple_business, complex_business, call_out_auth, call_source_no)"
                + " values ('77101','sctesta','SIP','" + simpleBusiness + "','','intraOfficeCall,localCall','1'),"
                + " ('77102','sctestb','SIP','','','intraOfficeCall','1')");
    }

    public static Jedis redis() {
        return RedisPool.getJedisResource();
    }
}
