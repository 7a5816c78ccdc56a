// StubServer: a stand-in for the guard-tour app's backend API and its web pages, for tests and local runs.

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.*;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Serves the app's 12 POST endpoints at /&lt;endpoint&gt; (bodies {"data":{"payload":{..},"vx":{..}}},
 * answers {"result":..} with HTTP 200) and plain pages at GET /gt, /frm and /&lt;form file&gt;.
 * Every answer is computed from data.json and the request; gt_log and gt_incident records and the
 * last OTP per mobile number live in memory.
 */
public class StubServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final Set<String> ENDPOINTS = Set.of("authInfoUsrMob", "gt_log", "userInfo",
            "gt_chkpoint_by_dutyid", "gt_dutyByStaff", "gt_chkpoint", "gt_log_by_dutyid", "gt_incident",
            "frmData", "frmField", "configGet", "sendOTP");

    private final HttpServer http;
    private final JsonObject db;
    private final Map<String, List<JsonObject>> records = new HashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private int nextId = 1001;

    private StubServer(int port, JsonObject db) throws IOException {
        this.db = db;
        for (String ep : List.of("gt_log", "gt_incident")) { // seed records, if data.json has any
            records.put(ep, new ArrayList<>());
            for (JsonElement e : arr(db, ep)) records.get(ep).add(e.getAsJsonObject().deepCopy());
            for (JsonObject r : records.get(ep)) nextId = Math.max(nextId, num(r, "id") + 1);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    // ---- public API for tests and main ----

    /** Starts on 127.0.0.1:port (0 picks a free port) with the given data file. */
    public static StubServer start(int port, Path dataFile) throws IOException {
        JsonObject db = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject(); // lenient: allows the // line
        return new StubServer(port, db);
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    /** The last OTP sendOTP received for this mobile (as the app sent it, e.g. "9876543210-91"), or null. */
    public synchronized String lastOtp(String mob) { return otps.get(mob); }

    /** Copies of the stored records of "gt_log" or "gt_incident": {id, sid, dutyid, cdt, data:{payload..}}. */
    public synchronized List<JsonObject> records(String endpoint) {
        return records.getOrDefault(endpoint, List.of()).stream().map(JsonObject::deepCopy).toList();
    }

    /** A checkpoint code encrypted the way the config's aes key/iv imply (AES/CBC/PKCS5, Base64). */
    public String encryptCode(String plain) {
        JsonObject aes = obj(obj(db, "config"), "aes");
        return aes(plain, str(aes, "key"), str(aes, "iv"));
    }

    public static String aes(String plain, String key, String iv) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path data = args.length > 1 ? Path.of(args[1]) : Path.of("stubs/server/data.json");
        if (!Files.exists(data)) data = Path.of("data.json");
        StubServer s = start(port, data);
        System.out.println("StubServer on http://127.0.0.1:" + s.port() + "/ (data " + data.toAbsolutePath() + ")");
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        String method = ex.getRequestMethod();
        try {
            if (ENDPOINTS.contains(path)) {
                if (!method.equals("POST")) { reply(ex, 405, "text/plain", "POST only", method + " /" + path); return; }
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JsonElement parsed = body.isBlank() ? new JsonObject() : JsonParser.parseString(body);
                JsonObject root = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
                JsonObject d = root.has("data") && root.get("data").isJsonObject() ? root.getAsJsonObject("data") : root;
                JsonObject p = obj(d, "payload"), vx = obj(d, "vx");
                JsonElement result;
                synchronized (this) { result = api(path, p, vx, d); }
                String note = str(vx, "method") == null ? "" : " vx=" + str(vx, "method");
                reply(ex, 200, "application/json", GSON.toJson(obj("result", result)), "POST /" + path + note + " -> " + brief(result));
            } else {
                String html = method.equals("GET") ? page(path) : null;
                if (html != null) reply(ex, 200, "text/html", html, "GET /" + path);
                else reply(ex, 404, "text/plain", "not found", method + " /" + path);
            }
        } catch (RuntimeException e) {
            String msg = String.valueOf(e).split("\n")[0];
            reply(ex, 400, "application/json", GSON.toJson(Map.of("error", msg)), method + " /" + path + " " + msg);
        }
    }

    private static void reply(HttpExchange ex, int status, String type, String text, String log) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
        System.out.println("[stub] " + log + " (" + status + ")");
    }

    private static String brief(JsonElement r) {
        String s = r.isJsonArray() ? r.getAsJsonArray().size() + " item(s)" : r.toString();
        return s.length() > 90 ? s.substring(0, 90) + "..." : s;
    }

    // ---- endpoints ----

    private JsonElement api(String ep, JsonObject p, JsonObject vx, JsonObject d) {
        switch (ep) {
            case "authInfoUsrMob": return authInfo(p);
            case "sendOTP": return sendOtp(p);
            case "userInfo": return userInfo(p);
            case "configGet": return configGet(p);
            case "gt_dutyByStaff": return dutiesByStaff(p);
            case "gt_chkpoint_by_dutyid": return checkpointsByDuty(p);
            case "gt_chkpoint": return checkpoints(p, vx);
            case "gt_log_by_dutyid": return logsByDuty(p);
            case "frmField": return formFields(p);
            case "frmData": return formData(p);
            default: // gt_log, gt_incident
                return "PUT".equalsIgnoreCase(str(vx, "method")) ? update(ep, p, d) : create(ep, p, d);
        }
    }

    /** Registered mobile → uid, a JWT-shaped custom token carrying the uid, and one entry per site. */
    private JsonElement authInfo(JsonObject p) {
        JsonObject s = staffByMob(str(p, "mob"));
        if (s == null) return JsonNull.INSTANCE;
        String uid = "gt-" + num(s, "usr");
        JsonArray sites = new JsonArray();
        for (JsonElement sidEl : arr(s, "sids")) {
            JsonObject site = byId("sites", "sid", sidEl.getAsInt());
            if (site == null) continue;
            JsonObject biz = byId("biz", "bid", num(site, "bid"));
            sites.add(obj("sid", num(site, "sid"), "site_nm", str(site, "nm"), "bid", num(site, "bid"),
                    "biz_nm", biz == null ? "" : str(biz, "nm"), "staff_key", "stf-" + num(s, "id"),
                    "staff_nm", str(s, "nm"), "staffid", "device".equals(str(s, "login")) ? 0 : num(s, "id"),
                    "id", num(s, "usr"), "staff_em", s.get("em"), "staff_img", s.get("img"), "sids", s.get("sids")));
        }
        String claims = GSON.toJson(obj("uid", uid, "mob", str(s, "mob"), "iat", Instant.now().getEpochSecond()));
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String tkn = b64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".stub";
        return obj("uid", uid, "tkn", tkn, "sites", sites);
    }

    private JsonElement sendOtp(JsonObject p) {
        String mob = str(p, "mob"), otp = str(p, "otp");
        if (mob == null || mob.isEmpty() || otp == null || otp.isEmpty())
            return obj("success", false, "msg", "mob and otp are required");
        otps.put(mob, otp);
        System.out.println("[stub] OTP for " + mob + ": " + otp);
        return obj("success", true, "mob", mob, "registered", staffByMob(mob) != null);
    }

    /** Employee code (sent as "mob") of a staff member who belongs to the request's site. */
    private JsonElement userInfo(JsonObject p) {
        String code = str(p, "mob"), mod = str(p, "mod");
        if (code == null || (mod != null && !mod.equals("staff"))) return JsonNull.INSTANCE;
        int sid = num(p, "sid");
        for (JsonElement e : arr(db, "staff")) {
            JsonObject s = e.getAsJsonObject();
            if (!code.trim().equalsIgnoreCase(str(s, "code"))) continue;
            for (JsonElement site : arr(s, "sids")) {
                if (inScope(p, site.getAsInt(), true) && (sid != 0 || sids(p) != null))
                    return obj("id", num(s, "id"), "sid", site.getAsInt(), "f", obj("nm", val(str(s, "nm")),
                            "code", val(str(s, "code")), "mob", val(str(s, "mob")), "role", val(str(s, "role"))));
            }
        }
        return JsonNull.INSTANCE;
    }

    /** Requested mods → gt/incident/params and gt/config (site overrides applied); config (aes) always. */
    private JsonElement configGet(JsonObject p) {
        JsonObject cfg = obj(db, "config");
        JsonArray mods = p.has("mod") && p.get("mod").isJsonArray() ? p.getAsJsonArray("mod") : arrOf("gt/incident", "gt");
        JsonArray out = new JsonArray();
        for (JsonElement m : mods) {
            if (m.getAsString().equals("gt/incident")) out.add(obj("mod", "gt/incident/params", "data", obj(cfg, "params").deepCopy()));
            if (m.getAsString().equals("gt")) {
                JsonObject gt = obj(cfg, "gt").deepCopy();
                merge(gt, obj(obj(cfg, "sites"), String.valueOf(num(p, "sid"))));
                out.add(obj("mod", "gt/config", "data", gt));
            }
        }
        out.add(obj("mod", "config", "data", obj("aes", obj(cfg, "aes").deepCopy())));
        return out;
    }

    /** Duties of the request's site that list the staff member; result[] of {id, data:{id, sid, f}}. */
    private JsonElement dutiesByStaff(JsonObject p) {
        int staffId = num(p, "staffid");
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(db, "duties")) {
            JsonObject duty = e.getAsJsonObject();
            if (inScope(p, num(duty, "sid"), true) && arr(duty, "staff").contains(new JsonPrimitive(staffId)))
                out.add(obj("id", num(duty, "id"), "data", obj("id", num(duty, "id"), "sid", num(duty, "sid"), "f", duty.get("f").deepCopy())));
        }
        return out;
    }

    /** The duty's checkpoints in "ord" order; result[] of {id, chkpoint_data}. */
    private JsonElement checkpointsByDuty(JsonObject p) {
        JsonObject duty = byId("duties", "id", num(p, "dutyid"));
        JsonArray out = new JsonArray();
        if (duty == null || !inScope(p, num(duty, "sid"), false)) return out;
        JsonObject order = obj(obj(obj(duty, "f"), "chkpts"), "val");
        order.entrySet().stream()
                .sorted(Comparator.comparingInt(en -> num(en.getValue().getAsJsonObject(), "ord")))
                .map(en -> byId("checkpoints", "id", Integer.parseInt(en.getKey())))
                .filter(cp -> cp != null)
                .forEach(cp -> out.add(obj("id", num(cp, "id"), "chkpoint_data", checkpointData(cp))));
        return out;
    }

    /** All checkpoints of the site (vx ALL: of every site in sids); result[] of {id, data}. */
    private JsonElement checkpoints(JsonObject p, JsonObject vx) {
        boolean all = "ALL".equalsIgnoreCase(str(vx, "method"));
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(db, "checkpoints")) {
            JsonObject cp = e.getAsJsonObject();
            if (inScope(p, num(cp, "sid"), !all)) out.add(obj("id", num(cp, "id"), "data", checkpointData(cp)));
        }
        return out;
    }

    private static JsonObject checkpointData(JsonObject cp) {
        JsonObject f = obj(cp, "f").deepCopy();
        f.add("code", val(str(cp, "code")));
        return obj("id", num(cp, "id"), "sid", num(cp, "sid"), "f", f);
    }

    /** Stored gt_log records of the duty, newest first; each data also carries "sync", a summary of all of them. */
    private JsonElement logsByDuty(JsonObject p) {
        int dutyId = num(p, "dutyid");
        List<JsonObject> logs = new ArrayList<>();
        for (JsonObject r : records.get("gt_log"))
            if (num(r, "dutyid") == dutyId && inScope(p, num(r, "sid"), false)) logs.add(r);
        logs.sort(Comparator.comparingInt((JsonObject r) -> num(r, "id")).reversed());
        JsonObject chk = new JsonObject();
        for (int i = logs.size() - 1; i >= 0; i--) { // oldest first, so a later scan of a checkpoint wins
            JsonObject r = logs.get(i);
            int cp = checkpointOf(obj(r, "data"));
            if (cp != 0) chk.add(String.valueOf(cp), obj("id", num(r, "id"), "cdt", str(r, "cdt")));
        }
        JsonObject sync = obj("dutyid", dutyId, "cnt", logs.size(), "last", logs.isEmpty() ? null : str(logs.get(0), "cdt"), "chkpts", chk);
        JsonArray out = new JsonArray();
        for (JsonObject r : logs) out.add(r.deepCopy());
        out.forEach(r -> obj(r.getAsJsonObject(), "data").add("sync", sync.deepCopy()));
        return out;
    }

    /** POST: stores the payload as a new record {id, sid, dutyid, cdt, data}; data.f.cdt is the server's time. */
    private JsonElement create(String ep, JsonObject p, JsonObject d) {
        if (!p.has("f") || !p.get("f").isJsonObject()) return obj("success", false, "msg", "payload.f is missing");
        int id = nextId++;
        String cdt = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
        JsonObject data = p.deepCopy();
        data.addProperty("id", id);
        if (!obj(data, "f").has("cdt")) obj(data, "f").add("cdt", val(cdt));
        int dutyId = num(p, "dutyid") != 0 ? num(p, "dutyid") : firstKey(obj(obj(p, "f"), "duty"));
        int sid = num(p, "sid") != 0 ? num(p, "sid") : num(d, "sid");
        JsonObject duty = byId("duties", "id", dutyId);
        if (sid == 0 && duty != null) sid = num(duty, "sid");
        records.get(ep).add(obj("id", id, "sid", sid, "dutyid", dutyId, "cdt", cdt, "data", data));
        return obj("success", true, "id", id);
    }

    /** PUT: merges payload.f into the stored record named by payload.id (same site), e.g. a media URL. */
    private JsonElement update(String ep, JsonObject p, JsonObject d) {
        int id = num(p, "id"), sid = num(p, "sid") != 0 ? num(p, "sid") : num(d, "sid");
        for (JsonObject r : records.get(ep)) {
            if (num(r, "id") != id || (sid != 0 && num(r, "sid") != 0 && num(r, "sid") != sid)) continue;
            if (!r.has("data")) r.add("data", new JsonObject());
            JsonObject data = obj(r, "data");
            if (!data.has("f")) data.add("f", new JsonObject());
            merge(obj(data, "f"), obj(p, "f"));
            if (p.has("dt")) data.add("udt", p.get("dt").deepCopy());
            if (p.has("update_key")) data.add("update_key", p.get("update_key").deepCopy());
            return obj("success", true, "id", id);
        }
        return obj("success", false, "msg", "no " + ep + " record " + id);
    }

    /** Field list of form (mod, frm) where the form applies to the site; [] when none. */
    private JsonElement formFields(JsonObject p) {
        for (JsonElement e : arr(db, "forms")) {
            JsonObject f = e.getAsJsonObject();
            if (!String.valueOf(str(f, "mod")).equals(str(p, "mod")) || !String.valueOf(str(f, "frm")).equals(str(p, "frm"))) continue;
            if (!f.has("sids")) return arr(f, "fields").deepCopy();
            for (JsonElement s : arr(f, "sids")) if (inScope(p, s.getAsInt(), true)) return arr(f, "fields").deepCopy();
        }
        return new JsonArray();
    }

    /** Dropdown options: a code list ("cod"), or the site's staff ("mod":"staff", filtered by "tag", fields named in "get"). */
    private JsonElement formData(JsonObject p) {
        if (str(p, "cod") != null) {
            JsonElement list = obj(db, "codes").get(str(p, "cod"));
            return list == null ? new JsonArray() : list.deepCopy();
        }
        JsonArray out = new JsonArray();
        if ("staff".equals(str(p, "mod"))) {
            JsonObject tag = obj(p, "tag");
            JsonArray get = p.has("get") && p.get("get").isJsonArray() ? p.getAsJsonArray("get") : arrOf("nm");
            for (JsonElement e : arr(db, "staff")) {
                JsonObject s = e.getAsJsonObject();
                boolean here = false;
                for (JsonElement sid : arr(s, "sids")) here |= inScope(p, sid.getAsInt(), true);
                boolean tagged = tag.entrySet().stream().allMatch(t -> t.getValue().equals(s.get(t.getKey())));
                if (!here || !tagged) continue;
                JsonObject o = obj("id", num(s, "id"));
                for (JsonElement g : get) o.add(g.getAsString(), s.has(g.getAsString()) ? s.get(g.getAsString()).deepCopy() : JsonNull.INSTANCE);
                out.add(o);
            }
        }
        return out;
    }

    // ---- data helpers ----

    /** Site filter: when "sids" is given the record's site must be in it (or be "sid"); exact also pins a non-zero "sid". */
    private static boolean inScope(JsonObject p, int recSid, boolean exact) {
        int sid = num(p, "sid");
        if (exact && sid != 0 && recSid != sid) return false;
        Set<Integer> sids = sids(p);
        return sids == null || sids.contains(recSid) || (sid != 0 && recSid == sid);
    }

    private static Set<Integer> sids(JsonObject p) {
        if (!p.has("sids") || !p.get("sids").isJsonArray()) return null;
        Set<Integer> out = new HashSet<>();
        for (JsonElement e : p.getAsJsonArray("sids")) out.add(e.getAsInt());
        return out;
    }

    /** Matches "9876543210-91", "+919876543210" and "919876543210" alike. */
    private JsonObject staffByMob(String mob) {
        if (mob == null) return null;
        for (JsonElement e : arr(db, "staff"))
            if (digits(str(e.getAsJsonObject(), "mob")).equals(digits(mob))) return e.getAsJsonObject();
        return null;
    }

    private static String digits(String mob) {
        String m = mob == null ? "" : mob.trim();
        int dash = m.lastIndexOf('-'); // "<number>-<cc>" -> cc + number
        return (dash > 0 ? m.substring(dash + 1) + m.substring(0, dash) : m).replaceAll("\\D", "");
    }

    private JsonObject byId(String list, String key, int id) {
        for (JsonElement e : arr(db, list)) if (num(e.getAsJsonObject(), key) == id) return e.getAsJsonObject();
        return null;
    }

    private static int checkpointOf(JsonObject data) {
        return num(data, "chkptid") != 0 ? num(data, "chkptid") : firstKey(obj(obj(data, "f"), "chkpt"));
    }

    /** First key of o.val as a number, e.g. {"val":{"401":{"val":"Night"}}} gives 401; 0 when absent. */
    private static int firstKey(JsonObject o) {
        for (String k : obj(o, "val").keySet()) try { return Integer.parseInt(k); } catch (NumberFormatException ignored) { }
        return 0;
    }

    /** Deep merge: objects merge key by key, anything else replaces. */
    private static void merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            JsonElement old = into.get(e.getKey());
            if (old != null && old.isJsonObject() && e.getValue().isJsonObject()) merge(old.getAsJsonObject(), e.getValue().getAsJsonObject());
            else into.add(e.getKey(), e.getValue().deepCopy());
        }
    }

    /** o.k as an object / array / string; a fresh empty object or array, or null, when absent or of another type. */
    private static JsonObject obj(JsonObject o, String k) { return o.has(k) && o.get(k).isJsonObject() ? o.getAsJsonObject(k) : new JsonObject(); }
    private static JsonArray arr(JsonObject o, String k) { return o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray(); }
    private static String str(JsonObject o, String k) { return o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : null; }

    /** Numbers and numeric strings ("0" as the app sends incident ids); 0 otherwise. */
    private static int num(JsonObject o, String k) {
        try { return str(o, k) == null ? 0 : (int) Double.parseDouble(str(o, k)); } catch (NumberFormatException e) { return 0; }
    }

    private static JsonObject val(Object v) { return obj("val", v); }

    private static JsonArray arrOf(String... items) { JsonArray a = new JsonArray(); for (String s : items) a.add(s); return a; }

    /** obj("a", 1, "b", x) builds {"a":1,"b":x}; values may be JsonElements or plain Java values. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2)
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    // ---- pages ----

    /** /gt, /frm, and each form file the config names (default form.html); null for anything else. */
    private String page(String path) {
        if (path.equals("gt")) return html("Checkpoints", LIST_JS, "<div id=\"list\"></div><button onclick=\"scan()\">Scan checkpoint</button>");
        if (path.equals("frm")) return html("Checklist", FORM_JS + FRM_JS, "<div id=\"form\"></div><button onclick=\"submitForm()\">Submit</button>");
        Set<String> forms = new HashSet<>(Set.of("form.html"));
        List<JsonElement> cfgs = new ArrayList<>(obj(obj(db, "config"), "sites").asMap().values());
        cfgs.add(obj(obj(db, "config"), "gt"));
        for (JsonElement c : cfgs) if (str(c.getAsJsonObject(), "form") != null) forms.add(str(c.getAsJsonObject(), "form"));
        return forms.contains(path) ? html("Incident", FORM_JS + INCIDENT_JS, "<div id=\"form\"></div>") : null;
    }

    private static String html(String title, String js, String body) {
        return "<!DOCTYPE html>\n<!-- Stand-in page served by StubServer (tests and local runs). -->\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + title + "</title>"
                + "<style>body{font-family:sans-serif;margin:8px}.row{margin:6px 0}label{display:block}.done{color:green}</style>"
                + "<script>\n" + COMMON_JS + js + "</script></head><body><h3 id=\"title\">" + title + "</h3>" + body
                + "<p id=\"status\"></p></body></html>\n";
    }

    private static final String COMMON_JS = """
        function parse(x) { if (x == null) return null; if (typeof x !== 'string') return x; try { return JSON.parse(x); } catch (e) { return null; } }
        function el(tag, text) { var e = document.createElement(tag); if (text != null) e.textContent = text; return e; }
        function status(t) { document.getElementById('status').textContent = t; }
        function kv(id, v) { var o = {}; o[id] = {val: v}; return {val: o}; }
        // The object the app registered that has nativeHandler (its JS name is not fixed in the app).
        function bridge() { if (window.Android && window.Android.nativeHandler) return window.Android;
          for (var k in window) { try { if (window[k] && typeof window[k].nativeHandler === 'function') return window[k]; } catch (e) {} } return null; }
        """;

    /** List page: renderCheckpoints, constructCheckpoint, syncLog, activateDuty, getCurrLocation, scanCheckpoint. */
    private static final String LIST_JS = """
        var S = null, LOC = null;
        function constructCheckpoint(json) { var j = parse(json) || {}, duty = j.duty || {}, dd = duty.data || duty, f = dd.f || {};
          var ord = (f.chkpts && f.chkpts.val) || {};
          var cps = (j.chkpt || []).map(function (c) { var cf = (c.data && c.data.f) || {};
            return {id: c.id, nm: cf.nm ? cf.nm.val : String(c.id), ord: ord[c.id] ? ord[c.id].ord : 999, code: cf.code ? cf.code.val : null, st: 0, cdt: null}; });
          cps.sort(function (a, b) { return a.ord - b.ord; });
          return {duty: {id: duty.id != null ? duty.id : dd.id, nm: f.nm ? f.nm.val : ''}, user: j.user || {}, biz: j.biz || {}, active: false, chkpts: cps}; }
        function renderCheckpoints(json) { var j = parse(json); if (j && j.chkpt && !j.chkpts) j = constructCheckpoint(j);
          S = j && j.chkpts ? j : null; draw(); return S ? S.chkpts.length : 0; }
        function draw() { var box = document.getElementById('list'); box.innerHTML = '';
          if (!S) { box.appendChild(el('p', 'No duty selected')); return; }
          document.getElementById('title').textContent = S.duty.nm + (S.active ? ' (active)' : '');
          var ol = el('ol'); S.chkpts.forEach(function (c) { var li = el('li', c.nm + (c.st ? ' - scanned ' + (c.cdt || '') : ' - pending'));
            if (c.st) li.className = 'done'; ol.appendChild(li); }); box.appendChild(ol); }
        function activateDuty(id) { if (S && String(S.duty.id) === String(id)) { S.active = true; draw(); return true; } return false; }
        function getCurrLocation(s) { LOC = s || null; return LOC ? LOC : 'Error: no location'; }
        function scanCheckpoint(code) { if (!S) return {msg: 'Please select duty'};
          var t = String(code || '').trim(), k = t.indexOf(':'); if (t.slice(0, 4) === 'text' && k >= 0) t = t.slice(k + 1).trim();
          var id = t.split('|')[1], c = S.chkpts.filter(function (x) { return String(x.id) === String(id); })[0];
          if (!c || (c.code && c.code !== t)) return {msg: 'Invalid Checkpoint'};
          if (c.st) return {msg: 'Checkpoint already scanned'};
          var next = S.chkpts.filter(function (x) { return !x.st; })[0];
          if (S.biz && S.biz.seqScan == 1 && next !== c) return {msg: 'Please scan ' + next.nm + ' first'};
          c.st = 1; c.cdt = new Date().toISOString(); S.active = true; draw();
          var u = S.user || {}, f = {duty: kv(S.duty.id, S.duty.nm), chkpt: kv(c.id, c.nm), staff: kv(u.id, u.nm), ord: {val: c.ord}, sdt: {val: c.cdt}};
          if (LOC) f.geo = {val: LOC};
          return {msg: 'Scanned Successfully', data: S,
                  f: {sid: u.sid, dutyid: S.duty.id, chkptid: c.id, staffid: u.id, devid: u.devid, src: u.src || 'and', f: f, tags: []}}; }
        function syncLog(str) { var j = parse(str) || {}, st = parse(j.oldChkptData) || S, log = parse(j.log); if (!st) return null;
          var recs = log && log.result ? log.result : (Array.isArray(log) ? log : (log ? [log] : []));
          recs.forEach(function (r) { var d = r.data || r, f = d.f || {};
            if (d.dutyid != null && String(d.dutyid) !== String(st.duty.id)) return;
            var cid = d.chkptid != null ? d.chkptid : (f.chkpt ? Object.keys(f.chkpt.val || {})[0] : null);
            st.chkpts.forEach(function (c) { if (String(c.id) === String(cid) && !c.st) {
              c.st = 1; c.cdt = (f.sdt && f.sdt.val) || (f.cdt && f.cdt.val) || null; c.logid = r.id; st.active = true; } }); });
          S = st; draw(); return st; }
        function scan() { var b = bridge(); if (!b) { status('No native bridge'); return; }
          b.nativeHandler(JSON.stringify({method: 'QR', payload: {newDuty: !(S && S.active)}})); }
        """;

    /** Form rendering shared by the checklist and incident pages; nat(key, val) is the page's native call. */
    private static final String FORM_JS = """
        var FIELDS = [], OPTS = {}, M = {}, MEDIA = {img: 1, image: 1, audio: 1, video: 1, aud: 1, vid: 1};
        function render(fields, opts, vals) { FIELDS = fields || []; OPTS = opts || {}; vals = vals || {};
          var box = document.getElementById('form'); box.innerHTML = '';
          FIELDS.forEach(function (fd) { var row = el('div'), v = vals[fd.key], i; row.className = 'row';
            row.appendChild(el('label', (fd.lbl || fd.nm || fd.key) + (fd.req ? ' *' : '')));
            if (MEDIA[fd.typ]) { i = el('button', 'Attach'); i.type = 'button'; i.onclick = function () { nat('FIELD', {typ: fd.typ, key: fd.key, field: fd, flg: fd.flg, dur: fd.dur}); };
              row.appendChild(i); i = el('ul'); i.id = 'm_' + fd.key;
              if (v && v.val && typeof v.val === 'object') M[fd.key] = v.val; }
            else if (fd.typ === 'dd') { i = el('select'); i.appendChild(el('option', ''));
              (OPTS[fd.key] || []).forEach(function (o) { var op = el('option', o.nm != null ? o.nm : (o.val != null ? o.val : String(o)));
                op.value = o.id != null ? o.id : op.textContent; i.appendChild(op); });
              if (v && v.val && typeof v.val === 'object') i.value = Object.keys(v.val)[0]; }
            else { i = el(fd.typ === 'txt' ? 'textarea' : 'input'); if (fd.typ === 'num') i.type = 'number'; if (v && typeof v.val !== 'object') i.value = v.val; }
            if (!MEDIA[fd.typ]) i.id = 'f_' + fd.key; row.appendChild(i); box.appendChild(row); });
          showMedia(); return FIELDS.length; }
        // {f-key: {val: ...}} of the filled fields; dropdowns as {val: {<option id>: {val: <name>}}}; null if a required one is empty.
        function collect() { var f = {}, missing = [];
          FIELDS.forEach(function (fd) { var e = document.getElementById('f_' + fd.key);
            if (MEDIA[fd.typ]) { if (M[fd.key]) f[fd.key] = {val: M[fd.key]}; else if (fd.req) missing.push(fd.lbl || fd.key); return; }
            if (!e || e.value === '') { if (fd.req) missing.push(fd.lbl || fd.key); return; }
            f[fd.key] = fd.typ === 'dd' ? kv(e.value, e.options[e.selectedIndex].textContent) : {val: fd.typ === 'num' ? Number(e.value) : e.value}; });
          Object.keys(M).forEach(function (k) { if (!f[k]) f[k] = {val: M[k]}; });
          if (missing.length) { status('Please fill: ' + missing.join(', ')); return null; } return f; }
        // Media from the app: {val: {<key>: {val: {<media id>: {val: <url or path>}}}}}.
        function mergeMedia(x) { var o = parse(x) || {}, v = o.val || o;
          Object.keys(v).forEach(function (k) { if (!v[k] || typeof v[k].val !== 'object') return; M[k] = M[k] || {};
            Object.keys(v[k].val).forEach(function (id) { M[k][id] = {val: v[k].val[id].val}; }); });
          showMedia(); return true; }
        function showMedia() { Object.keys(M).forEach(function (k) { var ul = document.getElementById('m_' + k);
          if (!ul) { ul = el('ul'); ul.id = 'm_' + k; document.getElementById('form').appendChild(ul); } ul.innerHTML = '';
          var fd = FIELDS.filter(function (x) { return x.key === k; })[0], typ = fd ? fd.typ : k;
          Object.keys(M[k]).forEach(function (id) { var li = el('li', M[k][id].val || '(pending upload)'), b = el('button', 'View'), d = el('button', 'Delete');
            b.onclick = function () { nat('MEDIA', {typ: typ, val: M[k][id].val}); };
            d.onclick = function () { delete M[k][id]; if (!Object.keys(M[k]).length) delete M[k]; nat('MEDIA_DEL', {fieldKey: k, mediaId: id}); li.remove(); };
            li.appendChild(b); li.appendChild(d); ul.appendChild(li); }); }); }
        """;

    /** Checklist page: webHandler(json) takes {method:"SEND", payload:{auth, fields, data, formValues}} or media. */
    private static final String FRM_JS = """
        var AUTH = null;
        function webHandler(json) { var m = parse(json); if (!m) return false;
          if (m.method === 'SEND') { var p = m.payload || {}; AUTH = p.auth || null; return render(p.fields, p.data, p.formValues); }
          return mergeMedia(m.payload || m); }
        function nat(key, val) { var b = bridge(), m = {method: key};
          if (key === 'MEDIA') m.val = val; else if (key === 'MEDIA_DEL') { m.fieldKey = val.fieldKey; m.mediaId = val.mediaId; } else m.payload = val;
          if (b) b.nativeHandler(JSON.stringify(m)); else status('No native bridge'); }
        function submitForm() { var f = collect(); if (f) nat('UPLOAD', {f: f}); }
        """;

    /** Incident page: loadForm(payload), getData(), setData(json), handleNativeResult(p); calls Android.invokeNative. */
    private static final String INCIDENT_JS = """
        var AUTH = null, LAST = null;
        function loadForm(obj) { var o = parse(obj) || {}; AUTH = o.auth || null; return render(o.fields, o.data, o.formValues); }
        function getData() { var f = collect(); return f ? {f: f} : null; }
        function setData(str) { return mergeMedia(str); }
        function handleNativeResult(p) { LAST = p; status('Native: ' + p); return true; }
        function nat(key, val) { if (window.Android) Android.invokeNative(JSON.stringify({key: key, val: val})); else status('No native bridge'); }
        """;
}
