// Stand-in for the state and operations of the app's server ("jiajia" appservice) and of the watch
// server (its appservice/watchservice operations, file server and location URL), plus the pay server's
// orders. Requests are the JSON objects the SDK posts, {"m": <op>, ...}; replies carry "result" ("0" =
// success) and "reason" (the error texts the app maps in ErrorMessages). The app side is identified by
// the "sid" that login hands out; the watch side by its AES-encrypted imei and hash (see watch()), or,
// for getmmurlnosafe and getfeesms, which the SDK sends without a hash, by the imei alone.
//
// Data the watch uploads (watchuploaddata, dtype): "1" a call record and "2" an SMS (content is the JSON
// text the app's history screens read, and loaddevicedata type "1"/"2" returns them), "3" a health
// value {type, v1, v2}, "4" a day's step count {cnt}; dtime is "yyyy-MM-dd HH:mm:ss".
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

final class Backend {
    /** A failed operation; the message is the reply's reason. */
    static final class Fail extends RuntimeException {
        Fail(String reason) {
            super(reason, null, false, false);
        }
    }

    private static final class Msg {
        String id, sender, to, msgtype, content;
        final Set<String> unread = new HashSet<>();
    }

    private static final List<String> SETTINGS = Arrays.asList("rateswitch", "stepswitch", "defenseswitch",
            "filterswitch", "falldownswitch", "dialpadswitch", "openclosetime", "star");
    private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111", "111001111001111",
            "101101111001001", "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Path dataFile;
    private final PushServer push;
    private final String base;
    private JsonObject data;
    private final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    private final Map<String, JsonObject> watches = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>(), userSid = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>(), smsCodes = new HashMap<>();
    private final List<Msg> messages = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> orders = new HashMap<>();
    private final Set<String> paid = new HashSet<>();
    private int nextId;

    Backend(Path dataFile, PushServer push, String base) throws IOException {
        this.dataFile = dataFile;
        this.push = push;
        this.base = base;
        reset();
    }

    /** Forgets everything and loads the data file again. */
    synchronized void reset() throws IOException {
        data = JsonParser.parseString(Files.readString(dataFile, StandardCharsets.UTF_8)).getAsJsonObject();
        accounts.clear();
        watches.clear();
        for (JsonObject a : list(data, "accounts")) accounts.put(s(a, "user"), a);
        for (JsonObject w : list(data, "watches")) {
            for (JsonObject r : list(w, "records")) {
                if (r.get("content").isJsonObject()) r.addProperty("content", r.get("content").toString());
            }
            watches.put(s(w, "imei"), w);
        }
        for (Map<?, ?> m : Arrays.asList(sessions, userSid, captchas, smsCodes, files, orders)) m.clear();
        messages.clear();
        paid.clear();
        nextId = 100;
    }

    // --- app service and watch service

    synchronized JsonObject handle(JsonObject q) {
        try {
            String m = s(q, "m");
            switch (m) {
                case "login": return login(q);
                case "register": return register(q);
                case "getimagecaptcha": return captcha();
                case "sendsms": return sendSms(q);
                case "resetpwd": return resetPwd(q);
                case "pushbinduser":
                    push.bind(s(q, "pushid"), s(q, "user"), s(q, "oldpushid"));
                    return ok();
                case "getmmurlnosafe":
                    known(decrypt(s(q, "imei")));
                    if (!files.containsKey(s(q, "fileid"))) throw new Fail("invalid format");
                    return ok();
                case "getfeesms": {
                    known(s(q, "imsi"));
                    JsonObject fee = data.getAsJsonObject("feesms");
                    return ok("feemsg", s(fee, "feemsg"), "flowmsg", s(fee, "flowmsg"), "tophone", s(fee, "tophone"));
                }
            }
            String user = sessions.get(s(q, "sid"));
            return user != null ? appOp(m, user, q) : watchOp(m, watch(q), q);
        } catch (Fail f) {
            return obj("result", "1", "reason", f.getMessage());
        }
    }

    private JsonObject appOp(String m, String user, JsonObject q) {
        switch (m) {
            case "reload": return reload(user);
            case "changepwd": return changePwd(user, q);
            case "checkimei": return checkImei(user, q);
            case "bind": return bind(user, q);
            case "setobjectinfo": case "setobjectname": return setObjectInfo(user, q);
            case "querydevicesetting": return ok("devicesetting", one(bound(user, q).get("settings")));
            case "setparam": return setParam(user, q);
            case "queryphonebook": return ok("phonebook", phonebook(bound(user, q)));
            case "editphonebook": return editPhonebook(user, q);
            case "deletephonebook": return deletePhonebook(user, q);
            case "changeadmin": return changeAdmin(user, q);
            case "requestlocation": return locate(bound(user, q));
            case "queryhispos": return queryHispos(user, q);
            case "querycircle": return ok("circle", arr(bound(user, q), "fences"));
            case "editcircle": return editCircle(user, q);
            case "deletecircle": return deleteCircle(user, q);
            case "queryhealthvalue": return ok("health", newestFirst(list(bound(user, q), "health"), "createon"));
            case "querystep": return queryStep(user, q);
            case "loaddevicedata": return loadDeviceData(user, q);
            case "immsg-submit": return submit(user, false, s(q, "to"), s(q, "msgtype"), s(q, "content"));
            case "immsg-query": return unread(user, s(q, "imei"));
            case "immsg-querynew": return unread(user, s(q, "imeis"));
            case "immsg-confirm": return confirm(user, q);
            case "sendimmsg": bound(user, q); return ok();
            case "senddatatowatch": return toWatch(bound(user, q), s(q, "content"));
            case "getvoipkey": bound(user, q); return ok("channelName", s(q, "channelname"), "channelKey", hmac(s(q, "channelname")));
            case "getwttoken": return ok("token", hmac(user + "|" + s(q, "namespace")), "uuid", s(q, "uuid"));
            case "fcmbind": return ok();
            case "querymsg": return events(user, s(q, "imei"));
            case "delete": return delete(user, q);
            default: throw new Fail("invalid format");
        }
    }

    private JsonObject watchOp(String m, String imei, JsonObject q) {
        JsonObject w = watches.get(imei);
        switch (m) {
            case "queryclockdevice": return queryClockDevice(w, q);
            case "watchuploaddata": return upload(w, s(q, "dtype"), s(q, "dtime"), s(q, "content"));
            case "immsg-submit": return submit(imei, true, s(q, "to"), s(q, "msgtype"), s(q, "content"));
            case "immsg-query": return unread(imei, s(q, "imei"));
            case "immsg-confirm": return confirm(imei, q);
            case "sendmsgtojiajia":
                toFamily(imei, s(q, "content"));
                return ok();
            case "getvoipkey": return ok("channelName", s(q, "channelname"), "channelKey", hmac(s(q, "channelname")));
            case "getwttoken": return ok("token", hmac(imei + "|" + s(q, "namespace")), "uuid", s(q, "uuid"));
            case "xgbind": case "pushbind": case "fcmbind": case "dataflowdone": case "loadcontentlist": return ok();
            case "addfriend":
                for (String friend : s(q, "friendlist").split("[,;]")) befriend(w, known(friend), true);
                return ok();
            case "deletefriend": befriend(w, known(s(q, "friend")), false); return ok();
            case "rock": return rock(w, Double.parseDouble(s(q, "x")), Double.parseDouble(s(q, "y")));
            case "queryrock":
                if (s(w, "rockmatch").isEmpty()) throw new Fail("device not reply yet");
                return ok();
            case "watchqueryservice": return ok("enable", s(w, "isexp").equals("0") && s(w, "exp").compareTo(day(now(false))) >= 0 ? "1" : "0");
            case "checkcustomimei":
                if (!s(w, "oem").equals(s(q, "oemtype"))) throw new Fail("illegal access");
                return ok();
            case "watchfinishcall": return finishCall(w, q);
            default: throw new Fail("invalid format");
        }
    }

    // --- account

    private JsonObject login(JsonObject q) {
        String user = s(q, "user");
        JsonObject a = accounts.get(user);
        if (a == null || !s(a, "pwd").equals(s(q, "pwd"))) throw new Fail("user or password wrong");
        String sid = hex(16);
        String old = userSid.put(user, sid);
        sessions.put(sid, user);
        if (old != null) {
            // one session per account: the earlier one ends, and its clients hear of the new login
            sessions.remove(old);
            later(() -> push.toUser(user, "deviceLogin:" + sid));
        }
        return ok("sid", sid, "model", s(a, "model"));
    }

    private JsonObject register(JsonObject q) {
        String user = s(q, "user"), cc = s(q, "countrycode");
        if (accounts.containsKey(user)) throw new Fail("user exists");
        if (cc.isEmpty() || !user.startsWith(cc) || user.length() == cc.length()) throw new Fail("country code not match to phone");
        if (s(q, "pwd").isEmpty()) throw new Fail("invalid format");
        JsonObject a = obj("user", user, "pwd", s(q, "pwd"), "cc", cc, "email", s(q, "email"), "oname", user,
                "model", "1", "headimgurl", "", "defaultimg", "0");
        a.add("watches", new JsonArray());
        accounts.put(user, a);
        return ok();
    }

    private JsonObject captcha() {
        String id = id(), code = String.format("%04d", RANDOM.nextInt(10000));
        captchas.put(id, code);
        return ok("id", id, "image", Base64.getEncoder().encodeToString(png(code)));
    }

    private JsonObject sendSms(JsonObject q) {
        String code = captchas.remove(s(q, "captchaid"));
        if (code == null || !code.equals(s(q, "captcha"))) throw new Fail("captcha");
        if (s(q, "type").equals("resetpwd") && !accounts.containsKey(s(q, "phone"))) throw new Fail("user not exists");
        smsCodes.put(s(q, "phone"), String.format("%06d", RANDOM.nextInt(1000000)));
        return ok();
    }

    private JsonObject resetPwd(JsonObject q) {
        JsonObject a = accounts.get(s(q, "user"));
        if (a == null) throw new Fail("user not exists");
        if (!s(q, "code").equals(smsCodes.get(s(q, "user")))) throw new Fail("smscode not match");
        if (s(q, "pwd").isEmpty()) throw new Fail("invalid format");
        smsCodes.remove(s(q, "user"));
        a.addProperty("pwd", s(q, "pwd"));
        return ok();
    }

    private JsonObject changePwd(String user, JsonObject q) {
        JsonObject a = accounts.get(user);
        if (!s(a, "pwd").equals(s(q, "oldpwd"))) throw new Fail("password not match");
        if (s(q, "pwd").isEmpty()) throw new Fail("invalid format");
        a.addProperty("pwd", s(q, "pwd"));
        return ok();
    }

    /** The account itself first (its "imei" is the user), then its watches with their latest position. */
    private JsonObject reload(String user) {
        JsonObject a = accounts.get(user);
        JsonArray list = new JsonArray();
        list.add(obj("imei", user, "phone", user, "oname", s(a, "oname"), "cc", s(a, "cc"), "dtype", "0", "main", "1",
                "headimgurl", s(a, "headimgurl"), "defaultimg", s(a, "defaultimg")));
        for (JsonElement imei : arr(a, "watches")) {
            JsonObject w = watches.get(imei.getAsString());
            JsonObject c = pick(w, "imei", "dtype", "oname", "phone", "cc", "ver", "headimgurl", "defaultimg", "exp", "isexp");
            c.addProperty("main", mainOf(user, w));
            List<JsonObject> positions = list(w, "positions");
            c.addProperty("ccnt", "" + arr(w, "fences").size());
            if (!positions.isEmpty()) {
                // the status the list shows: that day's steps and the fence the watch is in
                JsonObject p = withImei(positions.get(positions.size() - 1), w);
                p.addProperty("stepcnt", s(find(arr(w, "steps"), "stepdate", day(s(p, "time"))), "cnt"));
                for (JsonObject f : list(w, "fences")) {
                    if (meters(num(p, "y"), num(p, "x"), num(f, "y"), num(f, "x")) <= num(f, "radius")) p.addProperty("location", s(f, "name"));
                }
                c.add("position", p);
            }
            list.add(c);
        }
        JsonObject reply = ok("sid", userSid.get(user));
        reply.add("objectlist", list);
        return reply;
    }

    /** The watches' reports as events, newest first: each position of the ";"-separated watches of the account. */
    private JsonObject events(String user, String imeis) {
        List<JsonObject> events = new ArrayList<>();
        for (String imei : imeis.split(";")) {
            if (!isBound(user, imei)) continue;
            for (JsonObject p : list(watches.get(imei), "positions")) {
                events.add(obj("imei", imei, "msgdate", s(p, "time"), "msg", "位置上报，电量" + s(p, "battery") + "%", "x", s(p, "x"), "y", s(p, "y")));
            }
        }
        return ok("msglist", newestFirst(events, "msgdate"));
    }

    // --- devices and settings

    private JsonObject checkImei(String user, JsonObject q) {
        JsonObject w = known(s(q, "imei"));
        if (isBound(user, s(w, "imei"))) throw new Fail("already bind");
        if (!joinable(user, w)) throw new Fail("already bind to other user");
        return ok("dtype", s(w, "dtype"), "callname", s(w, "callname"));
    }

    /** A watch nobody has bound, or one whose phonebook holds the account's number. */
    private boolean joinable(String user, JsonObject w) {
        return family(s(w, "imei")).isEmpty() || find(arr(w, "phonebook"), "phone", user) != null;
    }

    /**
     * The first account to bind a watch becomes its admin (phonebook "main"); later ones join its family
     * when the phonebook holds their number.
     */
    private JsonObject bind(String user, JsonObject q) {
        JsonObject w = known(s(q, "imei"));
        if (isBound(user, s(w, "imei"))) throw new Fail("already bind");
        if (!joinable(user, w)) throw new Fail("already bind to other user");
        boolean first = family(s(w, "imei")).isEmpty();
        if (first) {
            w.addProperty("oname", s(q, "oname"));
            w.addProperty("phone", s(q, "phone"));
            w.addProperty("cc", s(q, "cc"));
        }
        JsonObject entry = find(arr(w, "phonebook"), "phone", user);
        if (entry == null) {
            entry = obj("phone", user, "shortphone", "", "apptype", "1", "main", "0");
            arr(w, "phonebook").add(entry);
        }
        entry.addProperty("cc", s(q, "cc"));
        entry.addProperty("callname", s(q, "callname"));
        entry.addProperty("defaultimg", s(q, "defaultimg"));
        if (first) entry.addProperty("main", "1");
        arr(accounts.get(user), "watches").add(s(w, "imei"));
        return ok();
    }

    /** Removes a watch: its admin unbinds the whole family, anyone else only unsubscribes. */
    private JsonObject delete(String user, JsonObject q) {
        JsonObject w = bound(user, q);
        for (String u : mainOf(user, w).equals("1") ? family(s(w, "imei")) : List.of(user)) {
            arr(accounts.get(u), "watches").remove(new JsonPrimitive(s(w, "imei")));
            JsonObject entry = find(arr(w, "phonebook"), "phone", u);
            if (entry != null) arr(w, "phonebook").remove(entry);
        }
        return ok();
    }

    /** Sets the given non-empty fields of the account itself (imei = user) or of a bound watch. */
    private JsonObject setObjectInfo(String user, JsonObject q) {
        JsonObject target = s(q, "imei").equals(user) ? accounts.get(user) : bound(user, q);
        for (String key : new String[] {"oname", "phone", "headimgurl"}) {
            if (!s(q, key).isEmpty()) target.addProperty(key, s(q, key));
        }
        return ok();
    }

    /** Stores a setting by name; "close" and "playvoice" are commands the watch answers instead (see apply). */
    private JsonObject setParam(String user, JsonObject q) {
        JsonObject w = bound(user, q);
        String name = s(q, "name");
        if (SETTINGS.contains(name)) {
            w.getAsJsonObject("settings").addProperty(name, s(q, "value"));
        } else if (name.equals("close") || name.equals("playvoice")) {
            feedback(w, name, name.equals("close") ? "0" : apply(w, name, null), "");
        } else {
            throw new Fail("invalid format");
        }
        return ok();
    }

    // --- phonebook (changes: admin only)

    private JsonArray phonebook(JsonObject w) {
        JsonArray book = new JsonArray();
        for (JsonObject entry : list(w, "phonebook")) book.add(withImei(entry, w));
        return book;
    }

    private JsonObject editPhonebook(String user, JsonObject q) {
        JsonObject w = admin(user, q);
        String old = s(q, "oldphone"), phone = s(q, "phone");
        if (phone.isEmpty()) throw new Fail("phone number error");
        JsonArray book = arr(w, "phonebook");
        JsonObject entry = old.isEmpty() ? null : existing(book, "phone", old);
        JsonObject same = find(book, "phone", phone);
        if (same != null && same != entry) throw new Fail("phonebook can't duplicate");
        if (entry == null) {
            entry = obj("main", "0", "apptype", accounts.containsKey(phone) ? "1" : "0");
            book.add(entry);
        }
        for (String key : new String[] {"cc", "phone", "callname", "shortphone", "defaultimg"}) {
            entry.addProperty(key, s(q, key));
        }
        return ok();
    }

    private JsonObject deletePhonebook(String user, JsonObject q) {
        JsonArray book = arr(admin(user, q), "phonebook");
        JsonObject entry = existing(book, "phone", s(q, "phone"));
        if (s(entry, "main").equals("1")) throw new Fail("illegal access");
        book.remove(entry);
        return ok();
    }

    private JsonObject changeAdmin(String user, JsonObject q) {
        JsonArray book = arr(admin(user, q), "phonebook");
        JsonObject target = existing(book, "phone", s(q, "phone"));
        for (JsonElement e : book) e.getAsJsonObject().addProperty("main", "0");
        target.addProperty("main", "1");
        return ok();
    }

    // --- location and fences

    /** The watch reports where it is now, as it does when asked to locate. */
    private JsonObject locate(JsonObject w) {
        List<JsonObject> positions = list(w, "positions");
        if (positions.isEmpty()) throw new Fail("device not reply yet");
        JsonObject p = positions.get(positions.size() - 1).deepCopy();
        p.addProperty("time", now(false));
        addPosition(w, p);
        return ok();
    }

    private void addPosition(JsonObject w, JsonObject p) {
        arr(w, "positions").add(p);
        command(w, "updatelocation");
    }

    /**
     * The location URL: the AES text ";imei;time;lng;lat;direction;speed;0;0;satellites;battery;gsm;status",
     * or the health data that sendHealthData posts there, {imei, type, v1, v2} (kept as watchuploaddata "3").
     * The report names no accuracy: a fix with satellites is kept as GPS within 20 m, else as Wi-Fi within 80 m.
     */
    synchronized JsonObject report(String body) {
        try {
            if (body.trim().startsWith("{")) {
                JsonObject v = parse(body);
                return upload(known(s(v, "imei")), "3", "", v.toString());
            }
            String[] f = decrypt(body.trim()).split(";", -1);
            if (f.length < 13) throw new Fail("invalid format");
            JsonObject w = known(f[1]);
            Double.parseDouble(f[3]);
            Double.parseDouble(f[4]);
            addPosition(w, obj("x", f[3], "y", f[4], "time", f[2], "siggps", f[9], "battery", f[10], "siggsm", f[11],
                    "status", f[12], "ptype", f[9].equals("0") ? "2" : "1", "ac", f[9].equals("0") ? "80" : "20"));
            return ok();
        } catch (Fail | NumberFormatException e) {
            return obj("result", "1", "reason", e instanceof Fail ? e.getMessage() : "invalid format");
        }
    }

    private JsonObject queryHispos(String user, JsonObject q) {
        String from = time(s(q, "sdate"), " 00:00:00"), to = time(s(q, "edate"), " 23:59:59");
        JsonObject w = bound(user, q);
        JsonArray list = new JsonArray();
        for (JsonObject p : list(w, "positions")) {
            if (within(s(p, "time"), from, to)) list.add(withImei(p, w));
        }
        return ok("postionlist", list);
    }

    /** A fence: x is the longitude, y the latitude; a new one when id is empty or "0" (as the app sends it). */
    private JsonObject editCircle(String user, JsonObject q) {
        JsonObject w = admin(user, q);
        try {
            double y = Double.parseDouble(s(q, "y")), x = Double.parseDouble(s(q, "x"));
            if (Math.abs(y) > 90 || Math.abs(x) > 180 || Integer.parseInt(s(q, "radius")) <= 0) throw new Fail("invalid format");
        } catch (NumberFormatException e) {
            throw new Fail("invalid format");
        }
        JsonObject fence = s(q, "id").matches("0?") ? null : existing(arr(w, "fences"), "id", s(q, "id"));
        if (fence == null) {
            fence = obj("id", id());
            arr(w, "fences").add(fence);
        }
        for (String key : new String[] {"name", "x", "y", "radius"}) fence.addProperty(key, s(q, key));
        return ok();
    }

    private JsonObject deleteCircle(String user, JsonObject q) {
        JsonArray fences = arr(admin(user, q), "fences");
        fences.remove(existing(fences, "id", s(q, "id")));
        return ok();
    }

    // --- health and history

    private JsonObject queryStep(String user, JsonObject q) {
        String from = day(s(q, "sdate")), to = s(q, "edate").isEmpty() ? "9999" : day(s(q, "edate"));
        JsonArray list = new JsonArray();
        for (JsonObject step : list(bound(user, q), "steps")) {
            if (within(s(step, "stepdate"), from, to)) list.add(step);
        }
        return ok("steplist", list);
    }

    /** The call ("1") or SMS ("2") records of the day of "date". */
    private JsonObject loadDeviceData(String user, JsonObject q) {
        JsonArray list = new JsonArray();
        for (JsonObject r : list(bound(user, q), "records")) {
            if (s(r, "dtype").equals(s(q, "type")) && day(s(r, "dtime")).equals(day(s(q, "date")))) {
                list.add(obj("content", s(r, "content")));
            }
        }
        return ok("data", list);
    }

    private JsonObject upload(JsonObject w, String dtype, String dtime, String content) {
        String time = dtime.isEmpty() ? now(false) : dtime;
        switch (dtype) {
            case "1": case "2":
                arr(w, "records").add(obj("dtype", dtype, "dtime", time, "content", content));
                break;
            case "3": {
                JsonObject v = parse(content);
                arr(w, "health").add(obj("type", s(v, "type"), "v1", s(v, "v1"), "v2", s(v, "v2"), "createon", time));
                break;
            }
            case "4": {
                JsonObject step = find(arr(w, "steps"), "stepdate", day(time));
                if (step == null) arr(w, "steps").add(step = obj("stepdate", day(time)));
                step.addProperty("cnt", s(parse(content), "cnt"));
                break;
            }
            default:
                throw new Fail("invalid format");
        }
        return ok();
    }

    private JsonObject queryClockDevice(JsonObject w, JsonObject q) {
        if (!s(q, "ver").isEmpty()) w.addProperty("ver", s(q, "ver"));
        if (!s(q, "oemname").isEmpty()) w.addProperty("oem", s(q, "oemname"));
        JsonObject reply = ok("oname", s(w, "oname"), "headimgurl", s(w, "headimgurl"), "locurl", base + "loc",
                "pushtype", "", "stepvalue", "");
        reply.add("phonebook", phonebook(w));
        JsonArray friends = new JsonArray();
        for (JsonElement imei : arr(w, "friends")) friends.add(pick(watches.get(imei.getAsString()), "imei", "oname", "headimgurl"));
        reply.add("friendlist", friends);
        return reply;
    }

    /** Makes two watches friends of each other, or no longer. */
    private static void befriend(JsonObject a, JsonObject b, boolean add) {
        if (a == b) throw new Fail("invalid format");
        for (JsonObject[] pair : new JsonObject[][] {{a, b}, {b, a}}) {
            JsonPrimitive imei = new JsonPrimitive(s(pair[1], "imei"));
            arr(pair[0], "friends").remove(imei);
            if (add) arr(pair[0], "friends").add(imei);
        }
    }

    /**
     * A shake ("rock") at a place (x the latitude, y the longitude, in the order the SDK sends them):
     * two watches that shake within 30 s and 1 km of each other are matched and become friends.
     */
    private JsonObject rock(JsonObject w, double lat, double lng) {
        if (Math.abs(lat) > 90 || Math.abs(lng) > 180) throw new Fail("invalid format");
        long now = System.currentTimeMillis();
        w.add("rock", obj("lat", "" + lat, "lng", "" + lng, "time", "" + now));
        w.addProperty("rockmatch", "");
        for (JsonObject other : watches.values()) {
            JsonObject r = other.getAsJsonObject("rock");
            if (other != w && r != null && now - Long.parseLong(s(r, "time")) <= 30_000
                    && meters(lat, lng, num(r, "lat"), num(r, "lng")) <= 1000) {
                w.addProperty("rockmatch", s(other, "imei"));
                other.addProperty("rockmatch", s(w, "imei"));
                befriend(w, other, true);
            }
        }
        return ok();
    }

    /** The end of a call, kept as the watch's call record ("1") for the app's call history. */
    private JsonObject finishCall(JsonObject w, JsonObject q) {
        JsonObject entry = find(arr(w, "phonebook"), "phone", s(q, "targetnumber"));
        JsonObject call = obj("number", s(q, "targetnumber"), "name", s(entry, "callname"), "date", s(q, "calltime"));
        call.addProperty("type", Integer.parseInt(s(q, "calltype")));
        call.addProperty("duration", Integer.parseInt(s(q, "secs")));
        return upload(w, "1", "", call.toString());
    }

    // --- chat

    /**
     * Stores a message for its recipients until they confirm it: from an account, the watch "to" (and,
     * in a "group" conversation, the rest of its family); from a watch, the account "to" when it is of
     * the family, else the whole family. Accounts among the recipients are also pushed the message.
     */
    private JsonObject submit(String sender, boolean fromWatch, String to, String msgtype, String content) {
        Msg msg = new Msg();
        msg.id = id();
        msg.sender = sender;
        msg.to = to;
        msg.msgtype = msgtype;
        msg.content = content;
        if (fromWatch) {
            if (family(sender).contains(to)) msg.unread.add(to);
            else msg.unread.addAll(family(sender));
        } else {
            if (!isBound(sender, to)) throw new Fail("not bind");
            msg.unread.add(to);
            if (msgtype.equalsIgnoreCase("group")) msg.unread.addAll(family(to));
            msg.unread.remove(sender);
        }
        messages.add(msg);
        for (String user : msg.unread) {
            if (accounts.containsKey(user)) push.toUser(user, envelope("message", content, msg.id));
        }
        return ok("utctime", now(true));
    }

    /** The reader's unconfirmed messages from or to any of the ";"-separated others (all, if none). */
    private JsonObject unread(String reader, String others) {
        Set<String> with = new HashSet<>(Arrays.asList(others.split(";")));
        with.remove("");
        JsonArray list = new JsonArray();
        for (Msg msg : messages) {
            if (msg.unread.contains(reader) && (with.isEmpty() || with.contains(msg.sender) || with.contains(msg.to))) {
                list.add(obj("msgid", msg.id, "content", msg.content, "msgtype", msg.msgtype));
            }
        }
        return ok("msgarray", list, "utctime", now(true));
    }

    private JsonObject confirm(String reader, JsonObject q) {
        Set<String> ids = new HashSet<>(Arrays.asList(s(q, "msgids").split(",")));
        for (Msg msg : messages) {
            if (ids.contains(msg.id)) msg.unread.remove(reader);
        }
        return ok();
    }

    // --- the watch answering the app

    /**
     * A push payload for the watch ({pushtype, content}); the watch answers through the push channel to
     * its family: a feedback "cmd;status;imei" (status "0" but see apply; its Wi-Fi list as msg for getwifi),
     * a new position for requirelocation, a heart rate update for checkheartrate, an accepted call for an audio/video invitation.
     */
    private JsonObject toWatch(JsonObject w, String payload) {
        JsonObject envelope = parse(payload);
        JsonObject content = parse(s(envelope, "content"));
        switch (s(envelope, "pushtype")) {
            case "command": {
                String cmd = s(content, "cmd");
                if (cmd.isEmpty()) throw new Fail("invalid format");
                if (cmd.equals("requirelocation")) return locate(w);
                if (cmd.matches("(open|close)ble")) w.addProperty("ble", cmd.equals("openble"));
                if (Arrays.asList("playvoice", "syncwifi", "setalarm").contains(cmd)) {
                    feedback(w, cmd, apply(w, cmd, content.getAsJsonObject("content")), "");
                    return ok();
                }
                if (cmd.equals("checkheartrate")) command(w, "updateheartrate");
                else feedback(w, cmd, "0", cmd.equals("getwifi") ? arr(w, "wifi").toString() : "");
                return ok();
            }
            case "message":
                if (Arrays.asList("audio", "video").contains(s(content, "msgtype"))) feedback(w, s(content, "msgtype"), "0", "");
                return ok();
            case "feedback":
                return ok();
            default:
                throw new Fail("invalid format");
        }
    }

    /**
     * What the watch does with a command, and the status it answers: its tone toggles on playvoice
     * ("0" playing, "1" stopped); syncwifi joins the listed network ssid with the password ("1" for an
     * unknown one); setalarm keeps the alarms in content.data ("1" when one is on, "0" else, "-1" for
     * a list it can't read).
     */
    private String apply(JsonObject w, String cmd, JsonObject content) {
        if (cmd.equals("playvoice")) {
            w.addProperty("voice", s(w, "voice").equals("0") ? "1" : "0");
            return s(w, "voice");
        }
        if (cmd.equals("syncwifi")) {
            JsonObject net = find(arr(w, "wifi"), "ssid", s(content, "ssid"));
            if (net == null) return "1";
            for (JsonObject n : list(w, "wifi")) n.addProperty("isconnected", n == net ? 1 : 0);
            w.add("joined", obj("ssid", s(content, "ssid"), "password", s(content, "password")));
            return "0";
        }
        try {
            JsonArray alarms = JsonParser.parseString(s(content, "data")).getAsJsonArray();
            w.add("alarms", alarms);
            for (JsonElement a : alarms) if (a.getAsJsonObject().get("selected").getAsBoolean()) return "1";
            return "0";
        } catch (RuntimeException e) {
            return "-1";
        }
    }

    private void feedback(JsonObject w, String cmd, String status, String msg) {
        String imei = s(w, "imei");
        JsonObject content = obj("cmd", cmd + ";" + status + ";" + imei, "status", status, "msg", msg, "sender", imei,
                "time", "" + System.currentTimeMillis());
        // the watch answers once the server has replied to the app that sent the command
        String payload = envelope("feedback", content, id());
        List<String> family = family(imei);
        later(() -> family.forEach(user -> push.toUser(user, payload)));
    }

    /** Runs the push a moment after the reply that caused it has reached the app. */
    private static void later(Runnable work) {
        Thread thread = new Thread(() -> {
            try {
                Thread.sleep(300);
                work.run();
            } catch (InterruptedException ignored) {
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    /** A command from the watch to its family, content.data = its imei. */
    private void command(JsonObject w, String cmd) {
        JsonObject command = obj("cmd", cmd, "time", "" + System.currentTimeMillis());
        command.add("content", obj("data", s(w, "imei")));
        toFamily(s(w, "imei"), envelope("command", command, id()));
    }

    private static String envelope(String type, Object content, String msgid) {
        return obj("pushtype", type, "msgid", msgid, "content", content.toString()).toString();
    }

    private void toFamily(String imei, String payload) {
        for (String user : family(imei)) push.toUser(user, payload);
    }

    // --- files and pay

    /** The file server: {type, data (Base64)} → the URL it is served back from. */
    synchronized JsonObject storeFile(JsonObject q) {
        try {
            String id = id();
            files.put(id, Base64.getMimeDecoder().decode(s(q, "data")));
            return ok("fileurl", base + "files/" + id, "utctime", now(true));
        } catch (IllegalArgumentException e) {
            return obj("result", "1", "reason", "invalid format");
        }
    }

    synchronized byte[] file(String id) {
        return files.get(id);
    }

    synchronized JsonArray payTypes(String list) {
        return arr(data, list);
    }

    /** A WeChat-pay order for a watch of the session's account; "err" says why there is none. */
    synchronized JsonObject order(String sid, String imei, String ptype) {
        String user = sessions.get(sid);
        if (user == null) return obj("err", "session expired, please login");
        if (!isBound(user, imei)) return obj("err", "not bind");
        if (find(arr(data, "paytypes"), "ptype", ptype) == null && find(arr(data, "paytypesvoip"), "ptype", ptype) == null) {
            return obj("err", "unknown ptype");
        }
        String orderId = "SI" + id();
        orders.put(orderId, imei + ";" + ptype);
        // prepayid is made up here from "wx" and random hex, whereas in WeChat Pay it is issued by
        // WeChat's unified order call for the order.
        JsonObject pay = obj("appid", s(data, "wxappid"), "noncestr", hex(8), "package", "Sign=WXPay",
                "partnerid", s(data, "partnerid"), "prepayid", "wx" + hex(12), "timestamp", "" + System.currentTimeMillis() / 1000);
        // The sign here is the HMAC-SHA256, under the data file's "secret", of this JSON text, in
        // upper-case hex. WeChat Pay instead signs the parameters sorted by name and joined as
        // key=value pairs with "&", with "&key=" and the API key appended, using MD5 or
        // HMAC-SHA256.
        pay.addProperty("sign", hmac(pay.toString()).toUpperCase());
        pay.addProperty("orderid", orderId);
        pay.addProperty("err", "");
        return pay;
    }

    synchronized boolean markPaid(String orderId) {
        return orders.containsKey(orderId) && paid.add(orderId);
    }

    synchronized boolean isPaid(String orderId) {
        return paid.contains(orderId);
    }

    synchronized boolean bleOn(String imei) {
        return known(imei).has("ble") && known(imei).get("ble").getAsBoolean();
    }

    synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    synchronized String captchaCode(String id) {
        return captchas.get(id);
    }

    // --- identities

    /** The watch a watch-side request comes from: "sid" = aes(imei) + "_" + hash, or "imei"/"phone" and "hash". */
    private String watch(JsonObject q) {
        String sid = s(q, "sid"), encrypted, hash;
        if (sid.contains("_")) {
            encrypted = sid.substring(0, sid.lastIndexOf('_'));
            hash = sid.substring(sid.lastIndexOf('_') + 1);
        } else {
            encrypted = s(q, "imei").isEmpty() ? s(q, "phone") : s(q, "imei");
            hash = s(q, "hash");
        }
        if (hash.isEmpty()) throw new Fail("session expired, please login");
        String imei = decrypt(encrypted);
        known(imei);
        String keyed = s(data, "cryptokey") + imei;
        if (!hash.equals(digest("SHA-1", keyed)) && !hash.equals(digest("MD5", keyed))) throw new Fail("hash not match");
        return imei;
    }

    private JsonObject known(String imei) {
        JsonObject w = watches.get(imei);
        if (w == null) throw new Fail("imei not exists");
        return w;
    }

    private boolean isBound(String user, String imei) {
        JsonObject a = accounts.get(user);
        return a != null && arr(a, "watches").contains(new JsonPrimitive(imei));
    }

    private JsonObject bound(String user, JsonObject q) {
        JsonObject w = known(s(q, "imei"));
        if (!isBound(user, s(q, "imei"))) throw new Fail("not bind");
        return w;
    }

    private JsonObject admin(String user, JsonObject q) {
        JsonObject w = bound(user, q);
        if (!mainOf(user, w).equals("1")) throw new Fail("illegal access");
        return w;
    }

    private static String mainOf(String user, JsonObject w) {
        JsonObject entry = find(arr(w, "phonebook"), "phone", user);
        return entry == null ? "0" : s(entry, "main");
    }

    /** The accounts bound to the watch. */
    private List<String> family(String imei) {
        List<String> users = new ArrayList<>();
        for (String user : accounts.keySet()) {
            if (isBound(user, imei)) users.add(user);
        }
        return users;
    }

    // --- helpers

    private String decrypt(String base64) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(block(s(data, "cryptokey")), "AES"),
                    new IvParameterSpec(block(s(data, "cryptoiv"))));
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new Fail("decrypt error");
        }
    }

    private static byte[] block(String text) {
        return Arrays.copyOf(text.getBytes(StandardCharsets.UTF_8), 16);
    }

    private String hmac(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(s(data, "secret").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return toHex(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String digest(String algorithm, String text) {
        try {
            return toHex(MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return toHex(b);
    }

    private String id() {
        return "" + nextId++;
    }

    /** The code drawn in a 3x5 pixel digit font, scaled up, as PNG. */
    private static byte[] png(String code) {
        int scale = 6;
        BufferedImage image = new BufferedImage((code.length() * 4 + 1) * scale, 7 * scale, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                int col = x / scale - 1, row = y / scale - 1, digit = col / 4;
                boolean ink = col >= 0 && col % 4 < 3 && row >= 0 && row < 5 && digit < code.length()
                        && DIGITS[code.charAt(digit) - '0'].charAt(row * 3 + col % 4) == '1';
                image.setRGB(x, y, ink ? 0x000000 : 0xffffff);
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Local time, or UTC, as "yyyy-MM-dd HH:mm:ss". */
    private static String now(boolean utc) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (utc) format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /** A date or date-time as a date-time; an empty bound is open. */
    private static String time(String value, String clock) {
        if (value.isEmpty()) return clock.startsWith(" 00") ? "" : "9999";
        return value.length() <= 10 ? value + clock : value;
    }

    private static boolean within(String value, String from, String to) {
        return value.compareTo(from) >= 0 && value.compareTo(to) <= 0;
    }

    private static String day(String value) {
        return value.length() > 10 ? value.substring(0, 10) : value;
    }

    private static JsonObject parse(String json) {
        try {
            return JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Fail("invalid format");
        }
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static JsonObject obj(String... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) o.addProperty(keyValues[i], keyValues[i + 1]);
        return o;
    }

    /** result "0" with the given pairs; a value is a String or a JsonElement. */
    private static JsonObject ok(Object... keyValues) {
        JsonObject o = obj("result", "0", "reason", "");
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            o.add((String) keyValues[i], v instanceof JsonElement ? (JsonElement) v : new JsonPrimitive((String) v));
        }
        return o;
    }

    private static double num(JsonObject o, String key) {
        return Double.parseDouble(s(o, key));
    }

    /** The distance in metres between two places (latitude, longitude), near enough for a town. */
    private static double meters(double lat1, double lng1, double lat2, double lng2) {
        return Math.hypot((lat1 - lat2) * 111195, (lng1 - lng2) * 111195 * Math.cos(Math.toRadians(lat2)));
    }

    /** The items ordered by their time key, newest first. */
    private static JsonArray newestFirst(List<JsonObject> items, String timeKey) {
        items.sort((a, b) -> s(b, timeKey).compareTo(s(a, timeKey)));
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return array;
    }

    private static JsonArray one(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String key : keys) o.addProperty(key, s(src, key));
        return o;
    }

    private static JsonObject withImei(JsonObject p, JsonObject w) {
        JsonObject copy = p.deepCopy();
        copy.addProperty("imei", s(w, "imei"));
        copy.addProperty("did", s(w, "imei"));
        return copy;
    }

    private static JsonArray arr(JsonObject o, String key) {
        if (!o.has(key)) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    private static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : arr(o, key)) list.add(e.getAsJsonObject());
        return list;
    }

    private static JsonObject find(JsonArray a, String key, String value) {
        for (JsonElement e : a) {
            if (s(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject existing(JsonArray a, String key, String value) {
        JsonObject o = find(a, key, value);
        if (o == null) throw new Fail("invalid format");
        return o;
    }
}
