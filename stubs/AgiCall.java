/*
 * AgiCall — a stand-in for Asterisk's side of FastAGI, not Asterisk itself. It plays one call's channel against the
 * AGI server: connects, sends the request block of a script, then reads the AGI commands line by line and answers each
 * one as Asterisk would, from the channel state it holds (variables, dialplan-function values, groups, DTMF the caller
 * presses, outcomes of Dial). EXEC AGI runs the nested script on the same channel over a new connection.
 * Every command, every answer and the final channel state are printed. Exits when the server closes the connection.
 *
 *   java stubs/AgiCall.java --script trunk_preroute?callee_num=1001 --channel PJSIP/trunk-00000001 --callerid 13800000000
 *
 * Single file, no dependencies (run with `java stubs/AgiCall.java --help` for the options).
 */

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class AgiCall {

    private static final String USAGE = String.join("\n",
            "usage: java stubs/AgiCall.java --script NAME[?k=v&...] [options]",
            "  --host H / --port P          AGI server (default 127.0.0.1:4573)",
            "  --channel NAME               channel name (default PJSIP/<callerid>-00000001)",
            "  --callerid NUM --calleridname NAME --accountcode CODE (default: the callerid)",
            "  --extension EXT --context CTX --priority N   (extension default: callee_num parameter, else s)",
            "  --language L --uniqueid ID --version V (18.0.0)",
            "  --var NAME=VALUE             channel variable or function value, e.g. DEVICE_STATE(PJSIP/1001)=INUSE",
            "  --vars FILE                  file of NAME=VALUE lines (# comments)",
            "  --group NAME[@CAT]=N         N other channels are in that group (counted by GROUP_COUNT)",
            "  --other-channel NAME         another live channel (listed by CHANNELS(regex))",
            "  --dtmf DIGITS                digits the caller presses, taken in order by the commands that read digits",
            "  --dial NUMBER=STATUS         outcome of Dial to NUMBER: ANSWER (default) BUSY NOANSWER CHANUNAVAIL CONGESTION CANCEL");

    /** An innermost ${name} in GET FULL VARIABLE. */
    private static final Pattern VARIABLE_REF = Pattern.compile("\\$\\{([^{}]*)}");

    /** Hangup cause that Asterisk leaves after each Dial outcome. */
    private static final Map<String, String> CAUSES = Map.of("ANSWER", "16", "BUSY", "17", "NOANSWER", "19",
            "CHANUNAVAIL", "20", "CONGESTION", "34", "CANCEL", "16");

    // ---- channel state (shared by the script and every nested script) ----
    private final Map<String, String> chan = new LinkedHashMap<>();       // request values (without agi_)
    private final Map<String, String> vars = new LinkedHashMap<>();       // channel variables and function values
    private final Map<String, String> groups = new LinkedHashMap<>();     // lower-case category -> group@category
    private final Map<String, Integer> otherGroups = new LinkedHashMap<>(); // group@category -> other channels
    private final List<String> otherChannels = new ArrayList<>();
    private final Deque<Character> dtmf = new ArrayDeque<>();
    private final Map<String, String> dialOutcomes = new HashMap<>();
    private final List<String> jumps = new ArrayList<>();
    private boolean answered;
    private boolean hungUp;

    public static void main(String[] argv) throws IOException {
        AgiCall call = new AgiCall();
        String host = "127.0.0.1", script = null;
        int port = 4573;
        for (int i = 0; i < argv.length; i++) {
            String opt = argv[i];
            if (opt.equals("--help") || opt.equals("-h")) {
                System.out.println(USAGE);
                return;
            }
            if (i + 1 >= argv.length) {
                fail("missing value for " + opt);
            }
            String v = argv[++i];
            switch (opt) {
                case "--host": host = v; break;
                case "--port": port = Integer.parseInt(v); break;
                case "--script": script = v; break;
                case "--var": call.setFromOption(v); break;
                case "--vars":
                    for (String line : Files.readAllLines(Path.of(v), StandardCharsets.UTF_8)) {
                        if (!line.isBlank() && !line.strip().startsWith("#")) {
                            call.setFromOption(line.strip());
                        }
                    }
                    break;
                case "--group": {
                    String[] nv = nameValue(v);
                    call.otherGroups.merge(nv[0], Integer.parseInt(nv[1]), Integer::sum);
                    break;
                }
                case "--other-channel": call.otherChannels.add(v); break;
                case "--dtmf": for (char c : v.toCharArray()) call.dtmf.add(c); break;
                case "--dial": {
                    String[] nv = nameValue(v);
                    call.dialOutcomes.put(nv[0], nv[1].toUpperCase(Locale.ROOT));
                    break;
                }
                default:
                    if (!opt.startsWith("--")) fail("unknown argument " + opt);
                    call.chan.put(opt.substring(2), v);
            }
        }
        if (script == null) {
            fail("--script is required\n" + USAGE);
        }
        call.fillDefaults(script);
        String path = script.startsWith("/") ? script.substring(1) : script;
        boolean ok = call.run(host, port, path, "agi://" + host + ":" + port + "/" + path, 0);
        call.printState();
        System.exit(ok ? 0 : 1);
    }

    private static void fail(String msg) {
        System.err.println("AgiCall: " + msg);
        System.exit(2);
    }

    private void setFromOption(String option) {
        String[] nv = nameValue(option);
        set(nv[0], nv[1]);
    }

    /** Splits an option's NAME=VALUE; a function name may hold '=' only inside its parentheses. */
    private static String[] nameValue(String option) {
        int eq = option.indexOf('=');
        int close = option.indexOf(')');
        if (close > 0 && close < option.length() - 1 && option.charAt(close + 1) == '=') {
            eq = close + 1;
        }
        if (eq <= 0) fail("expected NAME=VALUE, got " + option);
        return new String[]{option.substring(0, eq), option.substring(eq + 1)};
    }

    private void fillDefaults(String script) {
        String callerId = chan.getOrDefault("callerid", "1001");
        chan.putIfAbsent("callerid", callerId);
        chan.putIfAbsent("calleridname", callerId);
        chan.putIfAbsent("accountcode", callerId);
        chan.putIfAbsent("channel", "PJSIP/" + callerId + "-00000001");
        String channel = chan.get("channel");
        chan.putIfAbsent("type", channel.contains("/") ? channel.substring(0, channel.indexOf('/')) : "PJSIP");
        String callee = queryParam(script, "callee_num");
        chan.putIfAbsent("extension", callee == null ? "s" : callee);
        chan.putIfAbsent("context", "default");
        chan.putIfAbsent("priority", "1");
        chan.putIfAbsent("language", "en");
        chan.putIfAbsent("uniqueid", (System.currentTimeMillis() / 1000) + ".1");
        chan.putIfAbsent("version", "18.0.0");
    }

    private static String queryParam(String script, String key) {
        int q = script.indexOf('?');
        if (q < 0) return null;
        for (String kv : script.substring(q + 1).split("&")) {
            if (kv.startsWith(key + "=")) return kv.substring(key.length() + 1);
        }
        return null;
    }

    // ---------------------------------------------------------------- one FastAGI connection

    /** Runs one script over a new connection; false if the server could not be reached. */
    private boolean run(String host, int port, String networkScript, String request, int depth) {
        String pad = "  ".repeat(depth);
        System.out.println(pad + "== connect " + host + ":" + port + " script " + networkScript);
        try (Socket socket = new Socket(host, port)) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            StringBuilder block = new StringBuilder();
            block.append("agi_network: yes\n").append("agi_network_script: ").append(networkScript).append('\n')
                    .append("agi_request: ").append(request).append('\n');
            for (String key : new String[]{"channel", "language", "type", "uniqueid", "version", "callerid",
                    "calleridname", "context", "extension", "priority", "accountcode"}) {
                block.append("agi_").append(key).append(": ").append(chan.get(key)).append('\n');
            }
            block.append('\n');
            out.write(block.toString());
            out.flush();
            System.out.println(pad + "   request: " + request + " channel " + chan.get("channel")
                    + " accountcode " + chan.get("accountcode") + " callerid " + chan.get("callerid"));
            String line;
            while ((line = in.readLine()) != null) {
                if (line.isBlank()) continue;
                System.out.println(pad + "-> " + line);
                String reply = answer(line, depth);
                System.out.println(pad + "<- " + reply);
                out.write(reply + "\n");
                out.flush();
            }
            System.out.println(pad + "== closed by server (" + networkScript + ")");
            return true;
        } catch (IOException e) {
            System.out.println(pad + "== connection failed: " + e.getMessage());
            return false;
        }
    }

    // ---------------------------------------------------------------- commands

    private String answer(String line, int depth) {
        List<String> t = parseArgs(line);
        if (t.isEmpty()) return "510 Invalid or unknown command";
        String c1 = t.get(0).toUpperCase(Locale.ROOT);
        String c2 = t.size() > 1 ? c1 + " " + t.get(1).toUpperCase(Locale.ROOT) : c1;
        String c3 = t.size() > 2 ? c2 + " " + t.get(2).toUpperCase(Locale.ROOT) : c2;
        // commands Asterisk allows on a dead channel
        boolean deadOk = c2.equals("GET VARIABLE") || c3.equals("GET FULL VARIABLE") || c2.equals("SET VARIABLE");
        // Here a refused command gets "511 result=-1", while Asterisk answers 511 with a text
        // saying the command is not permitted on a dead channel. Asterisk also allows more
        // commands on a dead channel than these three, EXEC, NOOP and VERBOSE among them.
        if (hungUp && !deadOk) {
            return "511 result=-1";
        }
        if (c3.equals("GET FULL VARIABLE")) {
            return t.size() < 4 ? usage() : found(expand(t.get(3)));
        }
        switch (c2) {
            case "GET VARIABLE":
                if (t.size() < 3) return usage();
                return found(get(t.get(2)));
            case "SET VARIABLE":
                if (t.size() < 4) return usage();
                set(t.get(2), t.get(3));
                return "200 result=1";
            case "STREAM FILE": case "SAY DIGITS": case "SAY NUMBER": case "SAY ALPHA":
            case "SAY PHONETIC": case "SAY DATE": case "SAY TIME": case "SAY DATETIME": {
                if (t.size() < 4) return usage();
                char d = takeDigit(t.get(3));
                // Nothing is played and endpos is always 8000; Asterisk reports the sample offset
                // where playback stopped.
                return "200 result=" + (int) d + (c2.equals("STREAM FILE") ? " endpos=8000" : "");
            }
            case "GET OPTION": {
                if (t.size() < 4) return usage();
                return "200 result=" + (int) takeDigit(t.get(3)) + " endpos=8000";
            }
            case "GET DATA": {
                if (t.size() < 3) return usage();
                int max = t.size() > 4 ? parseInt(t.get(4), 1024) : 1024;
                String[] r = readDigits(max <= 0 ? 1024 : max, "#");
                return "200 result=" + r[0] + (r[1].equals("OK") ? "" : " (timeout)");
            }
            case "WAIT FOR": {
                if (!c3.equals("WAIT FOR DIGIT")) break;
                // Answers at once with the next queued digit or 0 and ignores the timeout, which
                // Asterisk waits out before answering 0.
                return "200 result=" + (int) takeDigit(null);
            }
            case "RECORD FILE": {
                if (t.size() < 6) return usage();
                char d = takeDigit(t.get(4));
                // No file is written here, unlike Asterisk, which records audio to the named file.
                return d == 0 ? "200 result=0 (timeout) endpos=8000" : "200 result=" + (int) d + " (dtmf) endpos=8000";
            }
            case "SET CALLERID":
                if (t.size() < 3) return usage();
                set("CALLERID(all)", t.get(2));
                return "200 result=1";
            case "SET CONTEXT": case "SET EXTENSION": case "SET PRIORITY":
                if (t.size() < 3) return usage();
                chan.put(c2.substring(4).toLowerCase(Locale.ROOT), t.get(2));
                return "200 result=0";
            default:
        }
        switch (c1) {
            case "ANSWER":
                answered = true;
                return "200 result=0";
            // This channel is marked hung up even when a channel name is given; Asterisk's HANGUP
            // with a name hangs up that other channel.
            case "HANGUP":
                hungUp = true;
                return "200 result=1";
            case "EXEC":
                if (t.size() < 2) return usage();
                if (t.size() > 3) {
                    System.out.println("  ".repeat(depth) + "   (Asterisk passes only the first argument to " + t.get(1)
                            + "; dropped: " + String.join(" ", t.subList(3, t.size())) + ")");
                }
                return exec(t.get(1), t.size() > 2 ? t.get(2) : "", depth);
            default:
                // NOOP, VERBOSE, DATABASE and CHANNEL STATUS land here and get 510, although
                // Asterisk implements them.
                return "510 Invalid or unknown command";
        }
    }

    private static String usage() {
        return "520 Invalid command syntax.  Proper usage not available.";
    }

    private static String found(String value) {
        return value == null ? "200 result=0" : "200 result=1 (" + value + ")";
    }

    private static int parseInt(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    // ---------------------------------------------------------------- applications

    private String exec(String appName, String data, int depth) {
        String app = appName.toLowerCase(Locale.ROOT);
        List<String> a = splitAppArgs(data);
        switch (app) {
            case "dial":
                return dial(a);
            case "agi":
                return nestedAgi(a, depth);
            case "goto": {
                List<String> g = new ArrayList<>(a);
                while (g.size() < 3) g.add(0, "");
                String context = g.get(0).isEmpty() ? chan.get("context") : g.get(0);
                String exten = g.get(1).isEmpty() ? chan.get("extension") : g.get(1);
                chan.put("context", context);
                chan.put("extension", exten);
                chan.put("priority", g.get(2));
                jumps.add("Goto " + context + "," + exten + "," + g.get(2));
                return "200 result=0";
            }
            case "read": {
                // Read(variable,filename,maxdigits,options,attempts,timeout)
                String var = arg(a, 0);
                int max = parseInt(arg(a, 2), 0);
                String[] r = readDigits(max <= 0 ? 255 : max, "#");
                set(var, r[0]);
                set("READSTATUS", r[1]);
                return "200 result=0";
            }
            case "waitdigit": {
                // WaitDigit(seconds,digits)
                char d = takeDigit(a.size() > 1 && !a.get(1).isEmpty() ? a.get(1) : null);
                set("WAITDIGITSTATUS", d == 0 ? "TIMEOUT" : "DTMF");
                if (d != 0) set("WAITDIGITRESULT", String.valueOf(d));
                return "200 result=0";
            }
            default:
                // Any other application does nothing here and reports success. Asterisk runs it,
                // so variables it would set and its real result do not appear.
                return "200 result=0";
        }
    }

    private static String arg(List<String> a, int i) {
        return i < a.size() ? a.get(i) : "";
    }

    /** Dial(Tech/resource[&Tech2/resource2...],timeout,options): outcome per dialled number from --dial. */
    private String dial(List<String> a) {
        String status = "CHANUNAVAIL", peer = "";
        for (String target : arg(a, 0).split("&")) {
            if (target.isBlank()) continue;
            String resource = target.contains("/") ? target.substring(target.indexOf('/') + 1) : target;
            String number = resource.split("[@/]")[0];
            // Nothing rings here. Each target's outcome comes from --dial, looked up by the full
            // target and then by the bare number, and is ANSWER when neither is given; Asterisk
            // places the call and takes the outcome from the far end.
            String outcome = dialOutcomes.getOrDefault(target, dialOutcomes.getOrDefault(number, "ANSWER"));
            peer = resource;
            status = outcome;
            if (outcome.equals("ANSWER")) {
                answered = true;
                break;
            }
        }
        set("DIALEDPEERNUMBER", peer);
        set("DIALSTATUS", status);
        set("HANGUPCAUSE", CAUSES.getOrDefault(status, "0"));
        if (status.equals("CANCEL")) {
            // the caller hung up while the call was ringing
            hungUp = true;
            return "200 result=-1";
        }
        return "200 result=0";
    }

    /** AGI(agi://host[:port]/script?params): the nested script runs on this channel over a new connection. */
    private String nestedAgi(List<String> a, int depth) {
        String url = arg(a, 0);
        URI uri = URI.create(url.replace(" ", "%20"));
        String rest = url.substring("agi://".length());
        String networkScript = rest.contains("/") ? rest.substring(rest.indexOf('/') + 1) : "";
        boolean ok = run(uri.getHost(), uri.getPort() < 0 ? 4573 : uri.getPort(), networkScript, url, depth + 1);
        return ok && !hungUp ? "200 result=0" : "200 result=-1";
    }

    // ---------------------------------------------------------------- digits

    /** Takes the next pressed digit if the command accepts it (null = any digit); else 0 and the digit stays queued. */
    private char takeDigit(String accepted) {
        Character next = dtmf.peek();
        if (next == null || (accepted != null && accepted.indexOf(next) < 0)) {
            return 0;
        }
        return dtmf.poll();
    }

    /** Collects up to max digits, ending at a terminator: {digits, OK|TIMEOUT}. */
    private String[] readDigits(int max, String terminators) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < max) {
            Character d = dtmf.poll();
            if (d == null) return new String[]{sb.toString(), "TIMEOUT"};
            if (terminators.indexOf(d) >= 0) return new String[]{sb.toString(), "OK"};
            sb.append(d);
        }
        return new String[]{sb.toString(), "OK"};
    }

    // ---------------------------------------------------------------- variables and functions

    private static String plain(String name) {
        // inheritance prefixes _ and __ are not part of the name
        return name.contains("(") ? name : name.replaceFirst("^_{1,2}", "");
    }

    private void set(String name, String value) {
        String fn = fnName(name), data = fnData(name);
        if (fn.equals("GROUP")) {
            // GROUP(category)=group, or GROUP()=group@category
            String spec = data.isEmpty() ? value : value + "@" + data;
            String[] g = groupAt(spec);
            if (g[0].isEmpty()) groups.remove(g[1].toLowerCase(Locale.ROOT));
            else groups.put(g[1].toLowerCase(Locale.ROOT), spec);
            return;
        }
        if (fn.equals("CALLERID")) {
            switch (data.toLowerCase(Locale.ROOT)) {
                case "num": chan.put("callerid", value); return;
                case "name": chan.put("calleridname", value); return;
                case "all": {
                    int lt = value.indexOf('<'), gt = value.indexOf('>');
                    if (lt >= 0 && gt > lt) {
                        chan.put("callerid", value.substring(lt + 1, gt).trim());
                        chan.put("calleridname", value.substring(0, lt).trim().replaceAll("^\"|\"$", ""));
                    } else {
                        chan.put("callerid", value.trim());
                    }
                    return;
                }
                default:
            }
        }
        if (fn.equals("CHANNEL") && data.equalsIgnoreCase("language")) {
            chan.put("language", value);
            return;
        }
        vars.put(plain(name), value);
    }

    private String get(String name) {
        String key = plain(name);
        if (vars.containsKey(key)) return vars.get(key);
        String fn = fnName(name), data = fnData(name);
        switch (fn) {
            case "GROUP_COUNT": return String.valueOf(groupCount(data));
            case "CALLERID":
                switch (data.toLowerCase(Locale.ROOT)) {
                    case "num": return chan.get("callerid");
                    case "name": return chan.get("calleridname");
                    default: return null;
                }
            case "CHANNEL": {
                if (!data.equalsIgnoreCase("endpoint")) return null;
                String c = chan.get("channel");
                String ep = c.substring(c.indexOf('/') + 1);
                return ep.contains("-") ? ep.substring(0, ep.lastIndexOf('-')) : ep;
            }
            case "CHANNELS": {
                List<String> live = new ArrayList<>();
                if (!hungUp) live.add(chan.get("channel"));
                live.addAll(otherChannels);
                if (data.isEmpty()) return String.join(" ", live);
                try {
                    Pattern p = Pattern.compile(data);
                    live.removeIf(c -> !p.matcher(c).find());
                    return String.join(" ", live);
                } catch (PatternSyntaxException e) {
                    return null;
                }
            }
            // Always UNKNOWN unless set with --var, because the vars lookup above comes first;
            // Asterisk reports the device's real state.
            case "DEVICE_STATE": return "UNKNOWN";
            case "CDR": return data.equalsIgnoreCase("uniqueid") ? chan.get("uniqueid") : null;
            default: return null;
        }
    }

    /** As Asterisk: GROUP_COUNT(group@category), or GROUP_COUNT(group) in any category. */
    private int groupCount(String data) {
        int count = 0;
        for (String spec : groups.values()) {
            if (!hungUp && inGroup(spec, data)) count++;
        }
        for (Map.Entry<String, Integer> e : otherGroups.entrySet()) {
            if (inGroup(e.getKey(), data)) count += e.getValue();
        }
        return count;
    }

    /** {group, category} of group[@category]. */
    private static String[] groupAt(String spec) {
        int at = spec.indexOf('@');
        return at < 0 ? new String[]{spec, ""} : new String[]{spec.substring(0, at), spec.substring(at + 1)};
    }

    /** Whether a channel in group[@category] spec counts for GROUP_COUNT(wanted). */
    private static boolean inGroup(String spec, String wanted) {
        String[] g = groupAt(spec), w = groupAt(wanted);
        return g[0].equalsIgnoreCase(w[0]) && (w[1].isEmpty() || g[1].equalsIgnoreCase(w[1]));
    }

    private static String fnName(String name) {
        int p = name.indexOf('(');
        return p > 0 && name.endsWith(")") ? name.substring(0, p).toUpperCase(Locale.ROOT) : "";
    }

    private static String fnData(String name) {
        int p = name.indexOf('(');
        return p > 0 && name.endsWith(")") ? name.substring(p + 1, name.length() - 1) : "";
    }

    /** GET FULL VARIABLE: substitutes every ${name} (innermost first) from the same store. */
    private String expand(String expr) {
        Matcher m;
        // Only ${...} is substituted, so $[...] expressions stay as written and
        // ${name:offset:length} finds no variable and becomes empty. Asterisk's GET FULL VARIABLE
        // evaluates both.
        while ((m = VARIABLE_REF.matcher(expr)).find()) {
            String v = get(m.group(1));
            expr = expr.substring(0, m.start()) + (v == null ? "" : v) + expr.substring(m.end());
        }
        return expr;
    }

    // ---------------------------------------------------------------- parsing

    /** Splits an AGI command line as Asterisk does: blanks separate, double quotes group, backslash escapes. */
    static List<String> parseArgs(String line) {
        List<String> out = new ArrayList<>();
        StringBuilder cur = null;
        boolean quoted = false, escaped = false;
        for (char ch : line.toCharArray()) {
            if (escaped) {
                if (cur == null) cur = new StringBuilder();
                cur.append(ch);
                escaped = false;
            } else if (ch == '\\') {
                escaped = true;
            } else if (ch == '"') {
                if (cur == null) cur = new StringBuilder();
                quoted = !quoted;
            } else if ((ch == ' ' || ch == '\t') && !quoted) {
                if (cur != null) out.add(cur.toString());
                cur = null;
            } else {
                if (cur == null) cur = new StringBuilder();
                cur.append(ch);
            }
        }
        if (cur != null) out.add(cur.toString());
        return out;
    }

    /** Application data: comma separated. */
    private static List<String> splitAppArgs(String data) {
        List<String> out = new ArrayList<>(List.of(data.split(",", -1)));
        if (out.size() == 1 && out.get(0).isEmpty()) out.clear();
        return out;
    }

    // ---------------------------------------------------------------- report

    private void printState() {
        System.out.println("== channel " + chan.get("channel") + ": " + (hungUp ? "hung up" : answered ? "up" : "ringing")
                + ", callerid \"" + chan.get("calleridname") + "\" <" + chan.get("callerid") + ">, language "
                + chan.get("language") + ", at " + chan.get("context") + "," + chan.get("extension") + ","
                + chan.get("priority"));
        for (String j : jumps) System.out.println("   jump: " + j);
        for (String g : groups.values()) System.out.println("   group: " + g);
        for (Map.Entry<String, String> e : vars.entrySet()) System.out.println("   " + e.getKey() + "=" + e.getValue());
        if (!dtmf.isEmpty()) {
            StringBuilder rest = new StringBuilder();
            dtmf.forEach(rest::append);
            System.out.println("   digits not read: " + rest);
        }
    }
}
