/*
 * AmiPeer - a stand-in for Asterisk's Manager Interface (AMI), the peer side that the AMI server and
 * the AGI server log in to. It is not Asterisk: it speaks the AMI wire protocol (Key: Value lines,
 * CRLF, a blank line ends a packet) from what it is given on the command line.
 *
 * Single-file program, no dependencies:  java stubs/AmiPeer.java [options]
 *   --port N            TCP port on 127.0.0.1 (default 5038)
 *   --username NAME     manager user (default ami, as asterisk.ami.username)
 *   --secret SECRET     its secret (default ami-secret, as asterisk.ami.password)
 *   --state EXT=STATUS[,HINT]   one entry of the extension-state table (repeatable); EXT may be exten@context
 *   --states FILE       more entries, one EXT=STATUS[,HINT] a line ('#' starts a comment)
 *   --events FILE       events to send, instead of standard input
 * Status numbers as Asterisk's: -1 unknown (no hint), 0 idle, 1 in use, 2 busy, 4 unavailable,
 * 8 ringing, 16 on hold. A hint defaults to PJSIP/EXT.
 *
 * Events: blocks of Key: Value lines separated by a blank line, read from standard input (or
 * --events FILE); each needs an "Event: Name" line. A block is sent to every logged-in client (it
 * waits until one is logged in). An ExtensionStatus event also updates the state table.
 * Every action received and every answer and event sent is printed to standard output.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class AmiPeer {
    static final String AMI_VERSION = "7.0.3";
    static final Map<Integer, String> STATUS_TEXT = Map.of(-1, "Unknown", 0, "Idle", 1, "InUse", 2, "Busy",
            4, "Unavailable", 8, "Ringing", 9, "InUse&Ringing", 16, "Hold", 17, "InUse&Hold");

    static String username = "ami";
    static String secret = "ami-secret";
    static final String ASTERISK_VERSION = "18.20.0";

    /** Extension-state table: key "exten" or "exten@context". */
    static final Map<String, ExtenState> STATES = new ConcurrentHashMap<>();
    static final Set<Client> CLIENTS = ConcurrentHashMap.newKeySet();
    static final AtomicInteger CLIENT_IDS = new AtomicInteger();
    static final AtomicInteger UNIQUE_IDS = new AtomicInteger();
    static final SecureRandom RANDOM = new SecureRandom();

    record ExtenState(int status, String hint) {
    }

    /** One AMI packet: ordered Key: Value pairs (keys may repeat, e.g. Variable). */
    static final class Packet {
        final List<String[]> fields = new ArrayList<>();

        Packet add(String key, Object value) {
            fields.add(new String[] {key, String.valueOf(value)});
            return this;
        }

        String get(String key) {
            for (String[] f : fields) {
                if (f[0].equalsIgnoreCase(key)) {
                    return f[1];
                }
            }
            return null;
        }

        String text() {
            StringBuilder sb = new StringBuilder();
            for (String[] f : fields) {
                sb.append(f[0]).append(": ").append(f[1]).append("\r\n");
            }
            return sb.append("\r\n").toString();
        }

        String show() {
            StringBuilder sb = new StringBuilder();
            for (String[] f : fields) {
                sb.append("    ").append(f[0]).append(": ").append(f[1]).append('\n');
            }
            return sb.toString();
        }
    }

    /** Reads one packet; null at end of stream. Lines without a colon are skipped. */
    static Packet readPacket(BufferedReader in) throws IOException {
        Packet p = new Packet();
        String line;
        while ((line = in.readLine()) != null) {
            if (line.isBlank()) {
                if (!p.fields.isEmpty()) {
                    return p;
                }
                continue;
            }
            int colon = line.indexOf(':');
            if (colon > 0) {
                p.add(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
        return p.fields.isEmpty() ? null : p;
    }

    static synchronized void log(String head, Packet p) {
        System.out.print(LocalTime.now().withNano(0) + " " + head + "\n" + (p == null ? "" : p.show()));
        System.out.flush();
    }

    static String md5hex(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String uniqueId() {
        return System.currentTimeMillis() / 1000 + "." + UNIQUE_IDS.incrementAndGet();
    }

    // ---- extension-state table ----

    static void putState(String spec) {
        int eq = spec.indexOf('=');
        if (eq <= 0) {
            throw new IllegalArgumentException("bad state entry (EXT=STATUS[,HINT]): " + spec);
        }
        String[] rest = spec.substring(eq + 1).split(",", 2);
        setState(spec.substring(0, eq).trim(), Integer.parseInt(rest[0].trim()), rest.length > 1 ? rest[1].trim() : null);
    }

    /** Sets one entry; without a hint it keeps the entry's hint, else PJSIP/EXT. */
    static void setState(String key, int status, String hint) {
        ExtenState old = STATES.get(key);
        String h = hint != null ? hint : old != null ? old.hint() : "PJSIP/" + key.split("@")[0];
        STATES.put(key, new ExtenState(status, h));
    }

    /** The table key of an extension: "exten@context" when the table has that entry, else "exten". */
    static String key(String exten, String context) {
        return STATES.containsKey(exten + "@" + context) ? exten + "@" + context : exten;
    }

    /**
     * The state of an originate's target: the extension named by a Local/EXT@ctx channel, or the
     * table entry whose hint names the channel's device (PJSIP/1001 or PJSIP/1001/sip:...).
     */
    static ExtenState targetState(String channel) {
        String[] parts = nz(channel).split("/");
        if (parts.length < 2) {
            return null;
        }
        if (parts[0].equalsIgnoreCase("Local")) {
            String[] extenContext = parts[1].split("@", 2);
            return STATES.get(key(extenContext[0], extenContext.length > 1 ? extenContext[1] : null));
        }
        for (ExtenState s : STATES.values()) {
            for (String device : s.hint().split("&")) {
                if (device.trim().equalsIgnoreCase(parts[0] + "/" + parts[1])) {
                    return s;
                }
            }
        }
        return null;
    }

    // ---- clients ----

    static final class Client implements Runnable {
        final int id = CLIENT_IDS.incrementAndGet();
        final Socket socket;
        final OutputStream out;
        volatile boolean loggedIn;
        String challenge;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        synchronized void write(String text) throws IOException {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            out.flush();
        }

        void send(Packet p, String what) {
            try {
                write(p.text());
                log("client " + id + " <- " + what, p);
            } catch (IOException e) {
                log("client " + id + " write failed: " + e.getMessage(), null);
                close();
            }
        }

        void close() {
            CLIENTS.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }

        @Override
        public void run() {
            log("client " + id + " connected from " + socket.getRemoteSocketAddress(), null);
            try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                write("Asterisk Call Manager/" + AMI_VERSION + "\r\n");
                Packet action;
                while ((action = readPacket(in)) != null) {
                    if (!handle(action)) {
                        break;
                    }
                }
            } catch (IOException e) {
                log("client " + id + " read failed: " + e.getMessage(), null);
            } finally {
                close();
                log("client " + id + " disconnected", null);
            }
        }

        Packet response(Packet action, String response) {
            return withActionId(new Packet().add("Response", response), action);
        }

        /** Answers one action; false when the connection is to be closed. */
        boolean handle(Packet action) {
            String name = nz(action.get("Action"));
            log("client " + id + " -> " + name, action);
            String a = name.toLowerCase(Locale.ROOT);
            if (!loggedIn && !a.equals("login") && !a.equals("challenge")) {
                send(response(action, "Error").add("Message", "Permission denied"), "Error");
                return true;
            }
            switch (a) {
                case "challenge":
                    challenge = String.valueOf(100000000 + RANDOM.nextInt(900000000));
                    send(response(action, "Success").add("Challenge", challenge), "Success");
                    return true;
                case "login":
                    return login(action);
                case "coresettings":
                    send(response(action, "Success").add("AMIversion", AMI_VERSION).add("AsteriskVersion", ASTERISK_VERSION), "Success");
                    return true;
                case "extensionstate":
                    extensionState(action);
                    return true;
                case "originate":
                    originate(action);
                    return true;
                default:
                    // Hangup, Bridge, StopMixMonitor, BlindTransfer and the rest: accepted and recorded.
                    send(response(action, "Success").add("Message", name + " accepted"), "Success");
                    return true;
            }
        }

        boolean login(Packet action) {
            String key = action.get("Key");
            boolean ok = username.equals(action.get("Username")) && challenge != null && key != null
                    && key.equalsIgnoreCase(md5hex(challenge + secret));
            if (!ok) {
                send(response(action, "Error").add("Message", "Authentication failed"), "Error");
                // Asterisk closes the session after a failed login.
                return false;
            }
            loggedIn = true;
            CLIENTS.add(this);
            send(response(action, "Success").add("Message", "Authentication accepted"), "Success");
            return true;
        }

        void extensionState(Packet action) {
            String exten = nz(action.get("Exten"));
            String context = nz(action.get("Context"));
            ExtenState s = STATES.get(key(exten, context));
            int status = s == null ? -1 : s.status();
            send(response(action, "Success").add("Message", "Extension Status")
                    .add("Exten", exten).add("Context", context)
                    .add("Hint", s == null ? "" : s.hint()).add("Status", status)
                    .add("StatusText", STATUS_TEXT.getOrDefault(status, "Unknown")), "Success");
        }

        void originate(Packet action) {
            ExtenState target = targetState(action.get("Channel"));
            int status = target == null ? -1 : target.status();
            boolean fails = status == 2 || status == 4;
            send(response(action, "Success").add("Message", "Originate successfully queued"), "Success");
            Packet event = withActionId(new Packet().add("Event", "OriginateResponse").add("Privilege", "call,all"), action);
            // Reason as Asterisk gives it: 4 answered, 5 busy, 0 not reachable.
            event.add("Response", fails ? "Failure" : "Success")
                    .add("Channel", String.valueOf(action.get("Channel")))
                    .add("Context", nz(action.get("Context"))).add("Exten", nz(action.get("Exten")))
                    .add("Application", nz(action.get("Application"))).add("Data", nz(action.get("Data")))
                    .add("Reason", status == 2 ? 5 : status == 4 ? 0 : 4)
                    .add("Uniqueid", fails ? "<null>" : uniqueId())
                    .add("CallerIDNum", "<unknown>").add("CallerIDName", "<unknown>");
            Thread t = new Thread(() -> {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                broadcast(event);
            });
            t.setDaemon(true);
            t.start();
        }
    }

    /** Adds the action's ActionID, if it has one, to a packet answering it. */
    static Packet withActionId(Packet p, Packet action) {
        return action.get("ActionID") == null ? p : p.add("ActionID", action.get("ActionID"));
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }

    /** Sends an event to every logged-in client. */
    static void broadcast(Packet event) {
        int n = 0;
        for (Client c : CLIENTS) {
            if (c.loggedIn) {
                c.send(event, "event " + event.get("Event"));
                n++;
            }
        }
        if (n == 0) {
            log("event " + event.get("Event") + " reached no client", null);
        }
    }

    /** Sends each event block of the given stream, once a client is logged in. */
    static void feedEvents(Reader source) {
        try (BufferedReader in = new BufferedReader(source)) {
            Packet p;
            while ((p = readPacket(in)) != null) {
                if (p.get("Event") == null) {
                    log("skipped event block without an Event line", p);
                    continue;
                }
                while (CLIENTS.stream().noneMatch(c -> c.loggedIn)) {
                    Thread.sleep(200);
                }
                String exten = p.get("Exten");
                if ("ExtensionStatus".equalsIgnoreCase(p.get("Event")) && exten != null && p.get("Status") != null) {
                    setState(key(exten, p.get("Context")), Integer.parseInt(p.get("Status")), p.get("Hint"));
                }
                broadcast(p);
            }
        } catch (IOException | NumberFormatException e) {
            log("event input failed: " + e.getMessage(), null);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void main(String[] args) throws Exception {
        int port = 5038;
        Path eventsFile = null;
        for (int i = 0; i < args.length; i++) {
            String opt = args[i];
            String val = i + 1 < args.length ? args[i + 1] : null;
            if (val == null) {
                throw new IllegalArgumentException("option " + opt + " needs a value");
            }
            i++;
            switch (opt) {
                case "--port" -> port = Integer.parseInt(val);
                case "--username" -> username = val;
                case "--secret" -> secret = val;
                case "--state" -> putState(val);
                case "--states" -> {
                    for (String line : Files.readAllLines(Path.of(val))) {
                        String l = line.replaceAll("#.*", "").trim();
                        if (!l.isEmpty()) {
                            putState(l);
                        }
                    }
                }
                case "--events" -> eventsFile = Path.of(val);
                default -> throw new IllegalArgumentException("unknown option " + opt);
            }
        }
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        log("AmiPeer listening on 127.0.0.1:" + port + " (user " + username + ", Asterisk " + ASTERISK_VERSION
                + ", " + STATES.size() + " extension state(s))", null);
        InputStream eventSource = eventsFile == null ? System.in : Files.newInputStream(eventsFile);
        Thread feeder = new Thread(() -> feedEvents(new InputStreamReader(eventSource, StandardCharsets.UTF_8)), "events");
        feeder.setDaemon(true);
        feeder.start();
        while (true) {
            Socket socket = server.accept();
            new Thread(new Client(socket), "client").start();
        }
    }
}
