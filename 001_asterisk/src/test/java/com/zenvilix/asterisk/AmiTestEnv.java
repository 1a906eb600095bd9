package com.zenvilix.asterisk;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.config.RedisPool;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import org.apache.ibatis.session.SqlSession;
import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.ExtensionContext;
import org.quartz.JobKey;
import org.quartz.impl.StdSchedulerFactory;

import redis.clients.jedis.Jedis;

/**
 * The program as the tests see it: the AMI stand-in (stubs/AmiPeer.java) on port 5038, then
 * AsteriskAmiServer.main against it, MariaDB and Redis, once per test run. The four periodic jobs
 * are paused after start-up so that the tests run them through execute() without races. Test rows
 * and keys use numbers 970xx. Test classes that need the running program use @ExtendWith(AmiTestEnv.class);
 * the SQL and Redis helpers serve every test of this module.
 */
public final class AmiTestEnv implements BeforeAllCallback {
    /** Everything the stand-in printed: each action received and each answer and event sent. */
    static final StringBuffer PEER_OUT = new StringBuffer();
    static final String STALE_KEY = "extensionState::97099";
    private static Process peer;
    private static Writer peerIn;

    @Override
    public void beforeAll(ExtensionContext context) throws Exception {
        up();
    }

    private static synchronized void up() throws Exception {
        if (peer != null) {
            return;
        }
        deleteTestRows();
        // Rows read at start-up (job 1).
        sql("insert into um_local_number(number,typeof,accountcode,device_protocol,device_number) values"
                + " ('97001','sip','97001','PJSIP','97001'),('97002','sip','97002','PJSIP','97002'),"
                + " ('97042','sip','97042','PJSIP','97042'),('97052','sip','97052','PJSIP','97052')");
        sql("insert into um_sip_user(number,device_id) values ('97001','97001')");
        sql("insert into tm_callee_prefix_configuration(prefix,service_type,call_property) values ('9708','conferenceService','x97')");
        // fast-call hashes of an earlier run would hide whether start-up writes them
        redis(j -> j.set(STALE_KEY, "1") + j.del("fast_call_4", "fast_call_5"));
        Runtime.getRuntime().addShutdownHook(new Thread(AmiTestEnv::down));
        startPeer("--state", "97001=0", "--state", "97002=2", "--state", "97030=0", "--state", "97031=2",
                "--state", "97041=0", "--state", "97042=0", "--state", "97053=0", "--state", "97054=0");
        try {
            AsteriskAmiServer.main(new String[0]);
        } catch (Throwable t) {
            throw new IllegalStateException(t);
        }
        for (String job : new String[] {"callBackOnNoReply", "clockJob", "scheduleConference", "callbackOnBusyJob"}) {
            StdSchedulerFactory.getDefaultScheduler().pauseJob(new JobKey(job, job));
        }
    }

    /** Starts the stand-in on 5038; waits while another run holds the port. */
    private static void startPeer(String... states) throws Exception {
        List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "stubs/AmiPeer.java"));
        cmd.addAll(List.of(states));
        for (int attempt = 0; attempt < 60; attempt++) {
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8));
            String first = out.readLine();
            if (first != null && first.contains("listening")) {
                peer = p;
                peerIn = new OutputStreamWriter(p.getOutputStream(), StandardCharsets.UTF_8);
                Thread reader = new Thread(() -> out.lines().forEach(l -> PEER_OUT.append(l).append('\n')));
                reader.setDaemon(true);
                reader.start();
                return;
            }
            p.destroy();
            Thread.sleep(5000);
        }
        throw new IllegalStateException("port 5038 stays taken");
    }

    private static void down() {
        try {
            deleteTestRows();
            for (String key : redis(j -> j.keys("extensionState::970*"))) {
                redis(j -> j.del(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        peer.destroy();
        try {
            Files.writeString(Path.of("001_asterisk/target/amipeer.log"), PEER_OUT);
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }

    /** Rows of these tests, also those left by an interrupted run. */
    private static void deleteTestRows() throws Exception {
        sql("delete from um_local_number where number like '970%'");
        sql("delete from um_sip_user where number like '970%'");
        sql("delete from tm_callee_prefix_configuration where call_property = 'x97'");
        sql("delete from ss_schedule_meeting where meeting_id like 'm970%'");
        sql("delete from ss_schedule_meeting_member where meeting_id like 'm970%'");
    }

    /** Sends one AMI event from the stand-in to the program, e.g. event("ParkedCall", "ParkingSpace: 701"). */
    static void event(String name, String... lines) throws Exception {
        StringBuilder sb = new StringBuilder("Event: ").append(name).append('\n');
        for (String l : lines) {
            sb.append(l).append('\n');
        }
        peerIn.write(sb.append('\n').toString());
        peerIn.flush();
    }

    /** Whether the stand-in printed the text (case aside: asterisk-java writes action keys in lower case). */
    static boolean peerSaw(String text) {
        return PEER_OUT.toString().toLowerCase().contains(text.toLowerCase());
    }

    /** Waits up to 10 s for a condition. */
    static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(100);
        }
        return condition.getAsBoolean();
    }

    public static <T> T redis(Function<Jedis, T> call) {
        try (Jedis jedis = RedisPool.getJedisResource()) {
            return call.apply(jedis);
        }
    }

    static String get(String key) {
        return redis(j -> j.get(key));
    }

    public static void sql(String... statements) throws Exception {
        try (SqlSession session = C3P0DataSourceFactory.openSession(true); Connection c = session.getConnection();
             Statement st = c.createStatement()) {
            for (String s : statements) {
                st.executeUpdate(s);
            }
        }
    }

    /** First column of the first row, or null. */
    static String query(String select) throws Exception {
        try (SqlSession session = C3P0DataSourceFactory.openSession(true); Connection c = session.getConnection();
             Statement st = c.createStatement(); ResultSet rs = st.executeQuery(select)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /** Current hour and minute as the clock job formats them; waits past the end of a minute. */
    static String[] nowHourMinute() throws InterruptedException {
        while (Calendar.getInstance().get(Calendar.SECOND) >= 50) {
            Thread.sleep(1000);
        }
        Calendar c = Calendar.getInstance();
        return new String[] {String.format("%02d", c.get(Calendar.HOUR_OF_DAY)), String.format("%02d", c.get(Calendar.MINUTE))};
    }
}
