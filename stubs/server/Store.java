/*
 * Stand-in for the app's servers (part of server.AppServer): the state they keep. The users with
 * their id, token, secret, phone, password, balance and account records, the SMS codes issued per
 * phone, and the catalogue read from the data file (stubs/server/data.json: tasks, ads, articles,
 * goods, products, one-yuan rounds, guide tasks, settings). With -Dserver.state=FILE the state is
 * saved to FILE after each change and read back at start.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Store {

    /** One account. balance is in yuan; records are the account detail, newest last. */
    public static class User {
        public String id, token, secret, phone, password, name, device, weixinuid, invitecode, invitedby;
        public String addrName, addrPhone, addrAddress;
        public String frozen;                                  // why the account is frozen (its calls get flag 9), or null
        public float balance;
        public long created;
        public List<Rec> records = new ArrayList<>();
        public Set<String> done = new LinkedHashSet<>();      // rewarded or finished keys, e.g. "reward:5:1001"
        public List<Order> orders = new ArrayList<>();
        public List<String> signdates = new ArrayList<>();
        public List<Msg> messages = new ArrayList<>();
        public Map<String, String> logfiles = new LinkedHashMap<>();     // uploaded log file name -> error message sent with it
        public Map<String, Integer> picturetasks = new LinkedHashMap<>(); // taskid -> status
        public Map<String, Integer> pictures = new LinkedHashMap<>();     // taskid -> pictures uploaded
        public Map<String, Long> picturetaken = new LinkedHashMap<>();    // taskid -> time applied
    }

    public static class Rec {
        public long time;
        public String description;
        public float number;
        public String kind;   // income, tixian, buy, raffle, ...
    }

    public static class Order {
        public String orderid, pid, name, iconurl, kind, status, detail, account, accountname;
        public int count, term;
        public float permoney;
        public long time;
        public boolean needaddress;
        public int tixianstatus;  // 0 checking, 1 done, 2 refused (withdrawals)
    }

    public static class Msg {
        public String msgtype, username, content;
        public long time;
    }

    public static class Code {
        public String code;
        public long issued;
    }

    /** What is saved with -Dserver.state. */
    static class State {
        Map<String, User> users = new LinkedHashMap<>();
        Map<String, User> vj = new LinkedHashMap<>();          // forward-module accounts by udid
        Map<String, Code> codes = new LinkedHashMap<>();
        Map<String, Integer> sold = new LinkedHashMap<>();   // pid or "limit:round" -> count sold
        Map<String, List<String>> yiyuan = new LinkedHashMap<>(); // "pid:term" -> userids per share
        Map<String, Integer> terms = new LinkedHashMap<>();  // pid -> current term
        List<String[]> winners = new ArrayList<>();          // one-yuan draws: pid, term, userid, time
        Map<String, Long> filled = new LinkedHashMap<>();    // "pid:term" -> time the last share was sold
        int nextUser = 10001, nextOrder = 1;
        long logfiles;
        List<String> reports = new ArrayList<>();            // exception reports: "type userid: description / message"
    }

    final JsonObject data;
    final State st;
    final File stateFile;
    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final SecureRandom rnd = new SecureRandom();

    public Store(File dataFile, File stateFile) throws Exception {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        this.stateFile = stateFile;
        State s = null;
        if (stateFile != null && stateFile.isFile()) {
            s = gson.fromJson(new String(Files.readAllBytes(stateFile.toPath()), StandardCharsets.UTF_8), State.class);
        }
        st = s != null ? s : new State();
    }

    synchronized void save() {
        if (stateFile == null) return;
        try {
            Files.write(stateFile.toPath(), gson.toJson(st).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            AppServer.log("state not saved: " + e);
        }
    }

    // ---- catalogue ----

    JsonObject settings() {
        return data.getAsJsonObject("settings");
    }

    float setting(String name, float def) {
        JsonElement e = settings().get(name);
        return e == null ? def : e.getAsFloat();
    }

    String text(String name) {
        JsonElement e = settings().get(name);
        return e == null ? "" : e.getAsString();
    }

    JsonArray list(String name) {
        JsonArray a = data.getAsJsonArray(name);
        return a == null ? new JsonArray() : a;
    }

    /** The entry of list `name` whose `key` equals value, or null. */
    JsonObject find(String name, String key, String value) {
        if (value == null) return null;
        for (JsonElement e : list(name)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) return o;
        }
        return null;
    }

    // ---- users ----

    public synchronized User user(String id) {
        return id == null ? null : st.users.get(id);
    }

    /** The forward module's account of a device (its udid), or null (tests read it here). */
    public synchronized User vjUser(String udid) {
        return udid == null ? null : st.vj.get(udid);
    }

    synchronized User byPhone(String phone) {
        if (phone == null || phone.isEmpty()) return null;
        for (User u : st.users.values()) if (phone.equals(u.phone)) return u;
        return null;
    }

    synchronized User byDevice(String device) {
        if (device == null || device.isEmpty()) return null;
        User found = null;
        for (User u : st.users.values()) if (device.equals(u.device)) found = u;  // the latest
        return found;
    }

    synchronized User byWeixin(String uid) {
        if (uid == null || uid.isEmpty()) return null;
        for (User u : st.users.values()) if (uid.equals(u.weixinuid)) return u;
        return null;
    }

    synchronized User byInviteCode(String code) {
        for (User u : st.users.values()) if (code.equalsIgnoreCase(u.invitecode)) return u;
        return null;
    }

    public synchronized User newUser(String device) {
        User u = new User();
        u.id = String.valueOf(st.nextUser++);
        u.device = device;
        u.created = System.currentTimeMillis();
        u.name = "用户" + u.id;
        u.invitecode = Integer.toString(Integer.parseInt(u.id) * 7 + 100000, 36).toUpperCase();
        newToken(u);
        st.users.put(u.id, u);
        return u;
    }

    /** Issues a new token and secret; the old ones stop working. */
    synchronized void newToken(User u) {
        u.token = random("ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789", 16);
        u.secret = random("0123456789abcdef", 32);
    }

    synchronized List<User> invitedBy(User u) {
        List<User> l = new ArrayList<>();
        for (User x : st.users.values()) if (u.id.equals(x.invitedby)) l.add(x);
        return l;
    }

    String random(String alphabet, int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(alphabet.charAt(rnd.nextInt(alphabet.length())));
        return b.toString();
    }

    /** Adds money (negative to take) and writes the account record. */
    synchronized void credit(User u, float money, String description, String kind) {
        u.balance = AppServer.r2(u.balance + money);
        Rec r = new Rec();
        r.time = System.currentTimeMillis();
        r.description = description;
        r.number = AppServer.r2(money);
        r.kind = kind;
        u.records.add(r);
    }

    float income(User u, boolean today) {
        String day = day(System.currentTimeMillis());
        float s = 0;
        for (Rec r : u.records) {
            if (r.number > 0 && "income".equals(r.kind) && (!today || day.equals(day(r.time)))) s += r.number;
        }
        return AppServer.r2(s);
    }

    synchronized Order order(User u, String kind, String pid, String name, String iconurl, int count, float permoney) {
        Order o = new Order();
        o.orderid = String.format("%s%06d", new SimpleDateFormat("yyyyMMdd").format(new Date()), st.nextOrder++);
        o.kind = kind;
        o.pid = pid;
        o.name = name;
        o.iconurl = iconurl;
        o.count = count;
        o.permoney = permoney;
        o.time = System.currentTimeMillis();
        u.orders.add(o);
        return o;
    }

    static String day(long t) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t));
    }

    static String time(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t));
    }

    // ---- SMS codes ----

    /** A new 6-digit code for the phone, or null while the last one is younger than 60 s. */
    synchronized String issueCode(String phone) {
        Code c = st.codes.get(phone);
        long now = System.currentTimeMillis();
        if (c != null && now - c.issued < 60_000L) return null;
        c = new Code();
        c.code = String.format("%06d", rnd.nextInt(1_000_000));
        c.issued = now;
        st.codes.put(phone, c);
        AppServer.log("SMS code for " + phone + ": " + c.code + " (valid 10 minutes)");
        return c.code;
    }

    /** null when the code is right (and uses it up), else the message to show. */
    synchronized String checkCode(String phone, String code) {
        Code c = st.codes.get(phone);
        if (c == null || code == null || !c.code.equals(code)) return "验证码错误";
        if (System.currentTimeMillis() - c.issued > 600_000L) return "验证码已过期，请重新获取";
        st.codes.remove(phone);
        return null;
    }

    /** The last code issued for a phone (tests read it here or in the log). */
    public synchronized String lastCode(String phone) {
        Code c = st.codes.get(phone);
        return c == null ? null : c.code;
    }

    /** The exception reports received (User/uploadException), oldest first. */
    public synchronized List<String> reports() {
        return new ArrayList<>(st.reports);
    }
}
