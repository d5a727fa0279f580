// Stands in for the app's API server, which can't be had: a small working server on the loopback
// address, written from ApiClient and the classes that read its replies. It keeps its state in
// memory, seeded from data.json next to this file, and refuses requests whose key does not match.
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Serves the app's API over HTTP on the loopback address. Each request to "/" is parsed, checked
 * against an md5 key over its named params, and dispatched by cmd to answer. answer reads and
 * changes in-memory users, ad install states, credited events, gift codes, OTPs and balance books,
 * all seeded from data.json, while "/images/" returns generated PNGs. answer and the public
 * accessors synchronize on the server instance, and tests inspect the public lists, maps and
 * accessors to see what the app sent. Every reply is HTTP 200 with a JSON code: 0 for success,
 * positive for a refused action, -1 for a bad key and -2 for an exception.
 */
public class ApiServer {

    /** The same appid and private key are in src/main/assets/api.config. */
    public static final String APPID = "stub-app-1";
    /**
     * Part of every key check: signed puts it first in the md5 input, while confirmInstall and
     * sendEventImport put it last.
     */
    public static final String PRIVATE_KEY = "26fd99f2ad571a8b7ea3840a";

    /** The getConfig reply without code and message; a test may change it. */
    public final JSONObject config;
    /**
     * Contents of writeLog requests in arrival order; the list is wrapped so that a test thread
     * can read it while requests add to it.
     */
    public final List<String> logs = Collections.synchronizedList(new ArrayList<String>());
    /**
     * The data param of each referenceInstall request, in arrival order.
     */
    public final List<String> referrers = Collections.synchronizedList(new ArrayList<String>());
    /** The params of each reportPackageName and reportAllPackageName request, cmd included. */
    public final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** Push token by device id, from registerUser. */
    public final Map<String, String> pushTokens = Collections.synchronizedMap(new HashMap<String, String>());

    private final HttpServer server;
    private final JSONArray ads, events, notifications;
    private final JSONObject operators;
    private final int shareBonus;
    /**
     * Keyed by Facebook id; the insertion order makes topMakeMoney ties and share-code lookups
     * follow sign-up order.
     */
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    // "fb/advid" -> install status, "fb/days/advid" -> days kept
    private final Map<String, Integer> states = new HashMap<>();
    // "fb/ev/id" event credited, "fb/share" share code used, "fb/gone/advid" uninstalled,
    // "fb/kept/advid/date" a day kept, "code/X" gift code used
    private final Set<String> done = new HashSet<>();
    /**
     * The gift code issued for each "fb/ev/id" key, so a repeated getEventCode returns the same
     * code.
     */
    private final Map<String, String> codeOf = new HashMap<>();
    /**
     * The event id behind each issued gift code, read by importEventCode.
     */
    private final Map<String, Integer> codes = new HashMap<>();
    /**
     * The pending OTP for each phone number; sendOTP replaces it and a successful verifyOTP
     * removes it.
     */
    private final Map<String, String> otps = new HashMap<>();
    /**
     * Books keyed by Facebook id, newest first, since entries are inserted at index 0.
     */
    private final Map<String, List<JSONObject>> earnings = new HashMap<>(), payments = new HashMap<>();
    private final Random random = new Random();
    /**
     * The last user Id handed out; newUser pre-increments it, so Ids start at 1.
     */
    private int ids;

    public ApiServer(int port) throws Exception {
        // Port 0 lets the system pick a free port, which getPort then reports; the socket is bound
        // here, before start.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.createContext("/images/", this::image);
        // Card logos and ad icons are this server's own placeholder images.
        JSONObject data = new JSONObject(readData().replace("http://localhost/cards/", "http://localhost:" + getPort() + "/images/cards/"));
        config = data.getJSONObject("config");
        ads = data.getJSONArray("ads");
        events = data.getJSONArray("events");
        notifications = data.getJSONArray("notifications");
        operators = data.getJSONObject("operators");
        shareBonus = data.getInt("shareBonus");
        JSONObject defaults = data.getJSONObject("adDefaults");
        for (JSONObject a : list(ads)) {
            for (String k : names(defaults))
                if (!a.has(k)) a.put(k, defaults.get(k));
            if (!a.has("Icon")) a.put("Icon", "http://localhost:" + getPort() + "/images/icons/" + a.getString("IdApp") + ".png");
            if (!a.has("UrlInstall")) a.put("UrlInstall", "market://details?id=" + a.getString("IdApp"));
        }
        // Seeded users go through newUser, so each gets the next Id before its own ShareCode
        // replaces the random one. The opening balance is booked through earn, so it is the first
        // history entry and counts in topMakeMoney.
        for (JSONObject s : list(data.getJSONArray("users"))) {
            JSONObject u = newUser(s.getString("FacebookId")).put("Name", s.getString("Name"))
                    .put("ShareCode", s.getString("ShareCode"));
            earn(u, s.getInt("MoneyCurrent"), "Opening balance");
        }
    }

    /** A placeholder image: one solid colour that the path picks, so that images tell apart. */
    private void image(HttpExchange exchange) throws IOException {
        BufferedImage picture = new BufferedImage(96, 60, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = picture.createGraphics();
        // The low 8 bits of the path's hash pick the hue, so one path always gets the same colour;
        // a hash ending in 0x80, for example, gives hue 128/255, about 0.5.
        g.setColor(Color.getHSBColor((exchange.getRequestURI().getPath().hashCode() & 0xff) / 255f, 0.6f, 0.8f));
        g.fillRect(0, 0, 96, 60);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", out);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, out.size());
        exchange.getResponseBody().write(out.toByteArray());
        exchange.close();
    }

    /**
     * Requests are served only after this call, although the port is already bound.
     */
    public void start() {
        server.start();
    }

    public void stop() {
        // A delay of 0 stops at once, without waiting for exchanges in progress.
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * Any path outside /images/ reaches handle, which ignores the path, so /api is only the
     * address handed to the app.
     */
    public String getUrl() {
        return "http://localhost:" + getPort() + "/api";
    }

    /** The code that sendOTP last made for this number (the SMS gateway's part). */
    public synchronized String lastOtp(String phone) {
        // Null when no code is pending, which includes after a successful verifyOTP.
        return otps.get(phone);
    }

    /** The live record of a user (the UserInfo fields), or null. */
    public synchronized JSONObject user(String facebookId) {
        return users.get(facebookId);
    }

    /** Adds a notification after the others and returns its id. */
    public synchronized int addNotify(String content) throws Exception {
        // Ids continue from the last notification's Id, not from the count: a last Id of 7 gives
        // 8, and an empty list gives 1.
        int id = notifications.length() == 0 ? 1 : notifications.getJSONObject(notifications.length() - 1).getInt("Id") + 1;
        notifications.put(new JSONObject().put("Id", id).put("Content", content));
        return id;
    }

    private static String readData() throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("data.json")) {
            // The classpath resource is tried first, then a path relative to the working
            // directory; if neither exists, readAllBytes throws.
            byte[] b = in != null ? in.readAllBytes() : Files.readAllBytes(Paths.get("stubs/server/apiserver/data.json"));
            return new String(b, "UTF-8");
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
        // A GET carries its params in the query, which is used only when the body is empty.
        if (body.isEmpty() && exchange.getRequestURI().getRawQuery() != null) body = exchange.getRequestURI().getRawQuery();
        String reply;
        try {
            // HttpTask sends the raw "a=b&c=d" text, Volley a URL-encoded form (its content type
            // names a charset) or a GET's URL-encoded query: take the reading whose key matches.
            boolean form = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).contains("charset");
            Map<String, String> p = params(body, form);
            // When the first reading fails the key check, the other reading is tried, so a request
            // with a misleading content type still passes if its key matches.
            if (!signed(p)) p = params(body, !form);
            reply = (signed(p) ? answer(p) : fail(-1, "Invalid key")).toString();
        } catch (Exception e) {
            // An exception in answer, such as a missing JSON field, becomes code -2 with its text
            // quoted, and the reply still goes out with status 200.
            reply = "{\"code\":-2,\"message\":" + JSONObject.quote(String.valueOf(e)) + "}";
        }
        byte[] out = reply.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    /**
     * Pairs without "=" are skipped, a repeated key keeps its last value, and a pair whose
     * decoding throws is dropped; an empty body gives an empty map.
     */
    private static Map<String, String> params(String body, boolean decode) {
        Map<String, String> p = new HashMap<>();
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i < 0) continue;
            String k = pair.substring(0, i), v = pair.substring(i + 1);
            try {
                p.put(decode ? URLDecoder.decode(k, "UTF-8") : k, decode ? URLDecoder.decode(v, "UTF-8") : v);
            } catch (Exception e) {
            }
        }
        return p;
    }

    // As ApiRequest: md5(private key + appid + requestid + the values named in "params").
    private static boolean signed(Map<String, String> p) {
        // A missing appid or requestid enters the string as the text "null".
        String s = PRIVATE_KEY + p.get("appid") + p.get("requestid");
        String names = p.get("params");
        // The params value lists names separated by commas, with whitespace removed; for example,
        // "phone, name" appends the value of phone, then the value of name.
        if (names != null && !names.isEmpty())
            for (String n : names.replaceAll("\\s+", "").split(","))
                s += p.get(n);
        // The appid must also equal APPID, not only the hash.
        return APPID.equals(p.get("appid")) && md5(s).equals(p.get("key"));
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            // getBytes uses the platform's default charset, so non-ASCII values hash in that
            // encoding; each byte becomes two lowercase hex digits.
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes()))
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private synchronized JSONObject answer(Map<String, String> p) throws Exception {
        String cmd = String.valueOf(p.get("cmd"));
        // Both facebooid and facebookid are accepted, and facebooid wins when both are present.
        String fb = p.containsKey("facebooid") ? p.get("facebooid") : p.get("facebookid");
        JSONObject u = users.get(fb);
        // page and pagesize default to 1 and 10, and advid to 0, when absent or not a number.
        int page = num(p.get("page"), 1), size = num(p.get("pagesize"), 10), advid = num(p.get("advid"), 0);
        JSONObject ok = fail(0, "");
        // Commands in this switch need no existing user.
        switch (cmd) {
            case "getConfig":
                return copy(config).put("code", 0).put("message", "");
            case "loginPridemex":
                if (fb == null || fb.isEmpty()) return fail(1, "Missing Facebook id");
                if (u == null) u = newUser(fb);
                // Name and Avatar are overwritten on every login, with "" for any that was not
                // sent.
                u.put("Name", p.getOrDefault("name", "")).put("Avatar", p.getOrDefault("avatar", ""));
                return info(u, "").put("urlShareAppPridemex", config.optString("shareLink"));
            case "getListEvent":
                return page(list(events), page, size);
            case "getListNotify": {
                // Newest first, since addNotify appends.
                List<JSONObject> newest = list(notifications);
                Collections.reverse(newest);
                return page(newest, page, size);
            }
            case "topMakeMoney": {
                List<JSONObject> top = new ArrayList<>();
                for (JSONObject o : users.values()) {
                    int sum = 0;
                    // Only positive entries count, so payments do not lower the rank; for example,
                    // +50, +20 and -30 give 70.
                    for (JSONObject r : book(earnings, o)) sum += Math.max(0, r.getInt("Money"));
                    top.add(new JSONObject().put("Id", o.getLong("Id")).put("FacebookId", o.getString("FacebookId"))
                            .put("Name", o.getString("Name")).put("EarnMoney", sum));
                }
                // Descending by EarnMoney; the sort is stable, so equal sums keep sign-up order.
                Collections.sort(top, (x, y) -> y.optInt("EarnMoney") - x.optInt("EarnMoney"));
                return page(top, page, size);
            }
            case "getListOperator":
                return ok.put("operators", operators);
            case "registerUser":
                // One token per device id; a later registerUser replaces it.
                pushTokens.put(p.get("deviceid"), p.get("tokenid"));
                return ok;
            case "referenceInstall":
                referrers.add(p.get("data"));
                return ok;
            case "writeLog":
                logs.add(p.get("content"));
                return ok;
            case "reportPackageName":
            case "reportAllPackageName":
                reports.add(p);
                return ok;
        }
        // Every command below needs a known user, and an unknown command from an unknown user also
        // gets "User not found".
        if (u == null) return fail(1, "User not found");
        // ad and event are null when advid or eventId match no Id, as with the default 0.
        JSONObject ad = find(ads, advid), event = find(events, num(p.get("eventId"), 0));
        switch (cmd) {
            case "getAccountInfo":
                return info(u, "");
            case "loadAdsAndKeepApps":
            case "loadKeepApps": {
                // Ads not yet credited; kept apps are the credited ones still installed and
                // short of their days.
                boolean keep = cmd.equals("loadKeepApps");
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject a : list(ads)) {
                    int id = a.getInt("Id"), s = status(fb, id);
                    // "(s == 3) == keep" selects uncredited ads for loadAdsAndKeepApps and
                    // credited ones for loadKeepApps, and uninstalled ads drop out of both; an ad
                    // with DayKeep 3 and 3 days counted leaves the keep list.
                    if ((s == 3) == keep && !done.contains(fb + "/gone/" + id)
                            && (!keep || state(fb + "/days/" + id) < a.getInt("DayKeep")))
                        rows.add(adReply(a, s));
                }
                return page(rows, page, size);
            }
            case "updateStatusInstall": {
                int s = num(p.get("status"), -1);
                // Status 3 can't be set here, only by confirmInstall; once an ad is at 3, a later
                // update still gets ok but changes nothing.
                if (ad == null || s < 0 || s > 4 || s == 3) return fail(1, "Invalid ad or status");
                if (status(fb, advid) != 3) states.put(fb + "/" + advid, s);
                return ok;
            }
            case "confirmInstall": {
                // The expected key is the md5 of the Facebook id, imei, advid as sent and the
                // private key, with any absent value as "null".
                if (!md5(fb + p.get("imei") + p.get("advid") + PRIVATE_KEY).equals(p.get("secretkey")))
                    return fail(2, "Invalid secret key");
                JSONObject q = ad == null ? null : ad.optJSONObject("Question");
                if (q == null) return fail(1, "This ad has no question");
                if (status(fb, advid) == 3) return fail(3, "You already received the coins for this app");
                // The answer is trimmed and compared ignoring case, so " Yes " matches "yes".
                if (q.getInt("Id") != num(p.get("questionid"), 0)
                        || !q.getString("Answer").equalsIgnoreCase(String.valueOf(p.get("answer")).trim()))
                    return fail(1, "Wrong answer. Open the app, look again and retry.");
                // Crediting sets status 3, lowers the ad's Missing by one and adds PriceUser to
                // the balance.
                states.put(fb + "/" + advid, 3);
                ad.put("Missing", ad.getInt("Missing") - 1);
                earn(u, ad.getInt("PriceUser"), "Installed " + ad.getString("Name"));
                return fail(0, "Correct! +" + ad.getInt("PriceUser") + " C");
            }
            case "addDaykeepApp": {
                if (ad == null || status(fb, advid) != 3) return fail(1, "This app is not in your keep list");
                // done.add gives false for a date already recorded, so each server-local calendar
                // day counts once.
                if (!done.add(fb + "/kept/" + advid + "/" + new SimpleDateFormat("yyyy-MM-dd").format(new Date())))
                    return fail(2, "Today is already counted");
                int days = state(fb + "/days/" + advid) + 1;
                states.put(fb + "/days/" + advid, days);
                return fail(0, "Kept " + days + " of " + ad.getInt("DayKeep") + " days").put("DayKeep", days);
            }
            case "notifyUnInstallApp":
                // The install status is kept, but both load lists skip the ad from now on.
                done.add(fb + "/gone/" + advid);
                return ok;
            case "getEventCode": {
                if (event == null || event.getInt("TypeEvent") != 1) return fail(1, "Unknown event");
                String key = fb + "/ev/" + event.getInt("Id");
                // Once the event is credited no code is given; until then a repeat call returns
                // the same code.
                if (done.contains(key)) return fail(2, "You already received this gift");
                String code = codeOf.get(key);
                if (code == null) {
                    // 0x10000000 plus up to 0x6FFFFFFF stays within 0x7FFFFFFF, so every code has
                    // exactly six base-36 characters; it is redrawn until unused.
                    do code = Integer.toString(0x10000000 + random.nextInt(0x70000000), 36).toUpperCase();
                    while (codes.containsKey(code));
                    codeOf.put(key, code);
                    codes.put(code, event.getInt("Id"));
                }
                return fail(0, "Your gift code: " + code).put("giftcode", code);
            }
            case "importEventCode": {
                // Codes are trimmed and upper-cased before matching. Any user may redeem any code,
                // but credit refuses a user who already has this event, and the code is marked
                // used only on success.
                String code = String.valueOf(p.get("giftcode")).trim().toUpperCase();
                if (!codes.containsKey(code)) return fail(1, "Invalid gift code");
                if (done.contains("code/" + code)) return fail(2, "This gift code was already used");
                JSONObject r = credit(u, find(events, codes.get(code)), ": " + code);
                if (r.getInt("code") == 0) done.add("code/" + code);
                return r;
            }
            case "sendEventImport": {
                String value = String.valueOf(p.get("value"));
                // The expected key is the md5 of the Facebook id, value and the private key.
                if (!md5(fb + value + PRIVATE_KEY).equals(p.get("secretkey"))) return fail(2, "Invalid secret key");
                if (event == null || event.getInt("TypeEvent") != 2 || value.trim().isEmpty())
                    return fail(1, "Unknown event or empty value");
                return credit(u, event, ": " + value);
            }
            case "likeFanpage":
                if (event == null || event.getInt("TypeEvent") != 5) return fail(1, "Unknown event");
                return credit(u, event, "");
            case "importShareCode": {
                JSONObject owner = null;
                for (JSONObject o : users.values())
                    if (o.getString("ShareCode").equalsIgnoreCase(String.valueOf(p.get("code")).trim())) owner = o;
                if (owner == null || owner == u) return fail(1, "Invalid share code");
                // Each user may use one share code, ever; info then reports EnableImportCode 0.
                if (!done.add(fb + "/share")) return fail(2, "You already used a share code");
                earn(owner, shareBonus, u.getString("Name") + " used your share code");
                earn(u, shareBonus, "Share code " + owner.getString("ShareCode"));
                return info(u, "Thank you! +" + shareBonus + " C");
            }
            case "getHistoryAction":
                return page(book(earnings, u), page, size);
            case "getHistoryPayment":
                return page(book(payments, u), page, size);
            case "payPrePaid": {
                JSONObject card = null;
                String title = "", phone = String.valueOf(p.get("phonenumber")).trim();
                // productId is matched against every denomination Code of every prepaid operator,
                // and a later match overrides an earlier one.
                for (JSONObject o : list(operators.getJSONArray("operator_prepaid")))
                    for (JSONObject d : list(o.getJSONArray("Denominations")))
                        if (d.getString("Code").equals(p.get("productId"))) {
                            card = d;
                            title = o.getString("Name") + " " + d.getInt("Value");
                        }
                if (card == null || phone.isEmpty()) return fail(1, "Unknown card or empty phone number");
                int value = card.getInt("Value");
                if (u.getLong("MoneyCurrent") < value) return fail(2, "Your balance is too low for this card");
                String content = "Top-up " + title + " to " + phone;
                // The price is booked twice: as a negative earning that lowers the balance, and as
                // a payment entry for getHistoryPayment.
                earn(u, -value, content);
                book(payments, u).add(0, stamp(payments, u, new JSONObject().put("Title", title)
                        .put("Money", value).put("PaymentContent", content)));
                return info(u, content + " is on its way");
            }
            case "sendOTP": {
                String phone = String.valueOf(p.get("PhoneNumber")).trim();
                if (phone.isEmpty()) return fail(1, "Empty phone number");
                // A six-digit code from 100000 to 999999; a new request for the same number
                // replaces the previous one.
                String otp = String.valueOf(100000 + random.nextInt(900000));
                otps.put(phone, otp);
                System.out.println("ApiServer SMS to " + phone + ": your code is " + otp);
                return fail(0, "A code was sent to " + phone);
            }
            case "verifyOTP": {
                String phone = String.valueOf(p.get("phonenumber")).trim();
                // A wrong code leaves the pending one in place, so it can be tried again.
                if (!String.valueOf(p.get("passOTP")).trim().equals(otps.get(phone))) return fail(1, "Wrong code");
                otps.remove(phone);
                u.put("PhoneNumber", phone).put("VerifyOTP", "true");
                return info(u, "Your phone number is verified");
            }
        }
        return fail(1, "Unknown command " + cmd);
    }

    /**
     * Share codes are C plus six digits, redrawn while any user holds an equal one ignoring case;
     * the user is stored before returning, so callers edit the live record.
     */
    private JSONObject newUser(String fb) throws Exception {
        String share;
        do share = "C" + (100000 + random.nextInt(900000));
        while (owner(share));
        JSONObject u = new JSONObject().put("Id", ++ids).put("FacebookId", fb).put("Name", "").put("Avatar", "")
                .put("ShareCode", share).put("MoneyCurrent", 0).put("PhoneNumber", "").put("VerifyOTP", "false")
                .put("CheckPackage", false);
        users.put(fb, u);
        return u;
    }

    private boolean owner(String share) throws Exception {
        for (JSONObject o : users.values())
            if (o.getString("ShareCode").equalsIgnoreCase(share)) return true;
        return false;
    }

    /**
     * The user is copied before EnableImportCode is added, so changes to the reply don't reach the
     * stored record; the flag is 1 until a share code is used.
     */
    private JSONObject info(JSONObject u, String message) throws Exception {
        boolean used = done.contains(u.getString("FacebookId") + "/share");
        return fail(0, message).put("info", copy(u).put("EnableImportCode", used ? 0 : 1));
    }

    private JSONObject credit(JSONObject u, JSONObject event, String what) throws Exception {
        // This is the same key getEventCode checks, so crediting an event by any route ends its
        // gift codes.
        if (!done.add(u.getString("FacebookId") + "/ev/" + event.getInt("Id")))
            return fail(2, "You already received the coins of this event");
        earn(u, event.getInt("Money"), event.getString("Title") + what);
        return fail(0, "Thank you! +" + event.getInt("Money") + " C");
    }

    private void earn(JSONObject u, int money, String content) throws Exception {
        // money is negative for payments; the entry is inserted first in the user's book.
        u.put("MoneyCurrent", u.getLong("MoneyCurrent") + money);
        book(earnings, u).add(0, stamp(earnings, u, new JSONObject().put("Money", money).put("Content", content)));
    }

    private JSONObject stamp(Map<String, List<JSONObject>> books, JSONObject u, JSONObject r) throws Exception {
        // The Id is the book's size plus one, taken before the insert, so a book of 4 entries
        // gives 5; CreateDate is in server local time.
        return r.put("Id", book(books, u).size() + 1)
                .put("CreateDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
    }

    private List<JSONObject> book(Map<String, List<JSONObject>> books, JSONObject u) throws Exception {
        return books.computeIfAbsent(u.getString("FacebookId"), k -> new ArrayList<JSONObject>());
    }

    /** An ad's install status for this user (0 to 4, 3 once credited). */
    public synchronized int status(String fb, int advid) {
        // 0 for an ad this user never touched, since state defaults missing keys to 0.
        return state(fb + "/" + advid);
    }

    /** Days that addDaykeepApp counted for this user's ad. */
    public synchronized int daysKept(String fb, int advid) {
        return state(fb + "/days/" + advid);
    }

    /** Whether notifyUnInstallApp reported this user's ad uninstalled. */
    public synchronized boolean uninstalled(String fb, int advid) {
        return done.contains(fb + "/gone/" + advid);
    }

    private int state(String key) {
        Integer s = states.get(key);
        return s == null ? 0 : s;
    }

    // The reply keeps the answer back; an ad without a question is one the advertiser confirms by
    // postback.
    private JSONObject adReply(JSONObject a, int status) throws Exception {
        // The ad and its question are copied, so the stored ad keeps its Answer for
        // confirmInstall.
        JSONObject r = copy(a), q = a.optJSONObject("Question");
        if (q != null) {
            q = copy(q);
            q.remove("Answer");
        }
        // Question goes out as JSON text, or "" when there is none; HavePostback is the string
        // "true" or "false", while HaveQuestion is a number.
        return r.put("Question", q == null ? "" : q.toString()).put("HaveQuestion", q == null ? 0 : 1)
                .put("HavePostback", q == null ? "true" : "false").put("StatusInstall", status);
    }

    private static JSONObject page(List<JSONObject> items, int page, int size) throws Exception {
        JSONArray data = new JSONArray();
        // page is 1-based: 25 items with page 3 and size 10 give items 20 to 24, while page 0 or
        // less gives an empty data, since the end is not above 0; total is always the full count.
        for (int i = Math.max(0, (page - 1) * size); i < Math.min(items.size(), page * size); i++)
            data.put(items.get(i));
        return fail(0, "").put("total", items.size()).put("data", data);
    }

    private static JSONObject fail(int code, String message) throws Exception {
        // Used for every reply, success included, which has code 0.
        return new JSONObject().put("code", code).put("message", message);
    }

    private static JSONObject find(JSONArray array, int id) throws Exception {
        for (JSONObject o : list(array))
            if (o.getInt("Id") == id) return o;
        return null;
    }

    /**
     * The list is new but holds the stored objects, so reversing or sorting it leaves the array
     * alone, while edits to an element reach it.
     */
    private static List<JSONObject> list(JSONArray array) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) l.add(array.getJSONObject(i));
        return l;
    }

    private static List<String> names(JSONObject o) {
        List<String> l = new ArrayList<>();
        for (java.util.Iterator<?> it = o.keys(); it.hasNext(); ) l.add(String.valueOf(it.next()));
        return l;
    }

    private static JSONObject copy(JSONObject o) throws Exception {
        // A deep copy made by a round trip through text.
        return new JSONObject(o.toString());
    }

    private static int num(String s, int fallback) {
        try {
            // Null or a non-number gives the fallback; surrounding whitespace is trimmed first.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return fallback;
        }
    }
}
