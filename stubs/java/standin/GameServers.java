/*
 * Stand-in for the game's own servers, registered on LocalHosts:
 * - stat.example: the launch report and its activation (licence) check, which always answers "not activated";
 *   the device-info report; the feedback form;
 * - redeem.example:3001: the exchange codes, which grant currency and activation; it knows no code unless a
 *   test registers one, and each code is good until the client reports it used;
 * - analytics.example: the install/update/session statistics, the payment keys and the version check;
 * - payments.example: the payment blacklist;
 * - update.example: the new version's APK.
 * Every answer is computed from the request in the format its client parses, signed with the app's own key.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GameServers {
    /** The app's sign key (GameContext.getSignKey()); the servers hold the same value. */
    static final String SIGN_KEY = "YOUR_SIGN_KEY";
    /** The salt of the redeem request's sig, as the client has it. */
    static final String SIGN_SALT = "<SIGN_SALT>";

    private static final Map<String, int[]> codes = new ConcurrentHashMap<String, int[]>();
    private static final Set<String> usedCodes = ConcurrentHashMap.newKeySet();
    private static final Set<String> limited = ConcurrentHashMap.newKeySet();
    private static volatile JSONObject newVersion;
    private static volatile byte[] newApk;

    private GameServers() {
    }

    /** Registers the game's hosts on LocalHosts and starts it; forgets what earlier tests registered. */
    public static int start() throws IOException {
        codes.clear();
        usedCodes.clear();
        limited.clear();
        newVersion = null;
        newApk = null;
        LocalHosts.register("stat.example", exchange -> LocalHosts.reply(exchange, 200, stat(exchange), "UTF-8"));
        LocalHosts.register("redeem.example", exchange -> LocalHosts.reply(exchange, 200, redeem(exchange), "UTF-8"));
        LocalHosts.register("analytics.example", exchange -> LocalHosts.reply(exchange, 200, analytics(exchange), "UTF-8"));
        LocalHosts.register("payments.example", exchange -> LocalHosts.reply(exchange, 200, payments(exchange), "UTF-8"));
        LocalHosts.register("update.example", GameServers::apk);
        return LocalHosts.start();
    }

    /** Test-only: makes the code redeemable (once) for the coins and gems. */
    public static void registerRedeemCode(String code, int coin, int gold) {
        codes.put(code, new int[] { coin, gold });
    }

    /** Test-only: puts the IMSI or phone number on the payment blacklist. */
    public static void registerLimited(String imsiOrPhone) {
        limited.add(imsiOrPhone);
    }

    /** Test-only: offers a newer version and serves the APK's bytes for it. */
    public static void registerUpdate(int versionCode, String versionName, String message, byte[] apk) {
        try {
            newVersion = new JSONObject().put("versionCode", versionCode).put("versionName", versionName).put("message", message);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        newApk = apk;
    }

    private static String stat(HttpExchange exchange) throws IOException {
        String query = raw(exchange);
        if (query.startsWith("p/ast/")) {
            Map<String, String> q = params(query.substring(6), true);
            if (!has(q, "appid", "path", "uid", "mac", "appver", "dt", "imsi", "sign")
                    || !q.get("sign").equals(sign(q, "appid", "appver", "dt", "mac", "path", "uid"))) {
                return "{\"status\":\"error\",\"info\":\"sign\"}";
            }
            // The licence check: this server activates no copy.
            q.put("status", "0");
            return "{\"status\":\"ok\",\"data\":{\"status\":0,\"sign\":\""
                    + sign(q, "appid", "appver", "dt", "mac", "path", "status", "uid") + "\"}}";
        }
        if (query.startsWith("g/finish/")) {
            Map<String, String> q = params(query.substring(9), false);
            boolean ok = has(q, "appid", "path", "uid", "mac", "appver", "dt", "imsi", "sign")
                    && q.get("sign").equals(sign(q, "appid", "appver", "dt", "imsi", "mac", "path", "uid"));
            return ok ? "{\"status\":\"ok\"}" : "{\"status\":\"error\",\"info\":\"sign\"}";
        }
        if (query.equals("s/feedback") && "POST".equals(exchange.getRequestMethod())) {
            // appid,channel,uid,mac,contact,version-code,maker-model,encoded message,imsi
            String[] record = LocalHosts.body(exchange, "UTF-8").split(",", -1);
            boolean ok = record.length == 9 && !record[0].isEmpty() && !record[2].isEmpty()
                    && !record[4].trim().isEmpty() && !record[7].isEmpty();
            return ok ? "{\"status\":\"ok\"}" : "{\"status\":\"error\",\"info\":\"record\"}";
        }
        return "{\"status\":\"error\",\"info\":\"path\"}";
    }

    private static String redeem(HttpExchange exchange) throws IOException {
        Map<String, String> q = params(raw(exchange), true);
        String[] signed = { "mac", "from", "code", "timestamp", "uid", "status", "channel", "appid" };
        if (!"/fish2/verifyExchangeCode".equals(exchange.getRequestURI().getPath()) || !has(q, signed)
                || !has(q, "sign", "sig") || q.get("code").isEmpty() || q.get("timestamp").isEmpty()) {
            return "{\"result\":{\"status\":\"bad request\"}}";
        }
        StringBuilder fields = new StringBuilder();
        for (String name : signed) {
            fields.append(fields.length() == 0 ? "" : ",").append(q.get(name));
        }
        String sig = md5(q.get("mac") + q.get("from") + q.get("sign") + q.get("code") + q.get("timestamp") + q.get("uid")
                + q.get("status") + q.get("channel") + q.get("appid") + SIGN_SALT);
        if (!String.valueOf(computeHash(fields.toString())).equals(q.get("sign")) || !sig.equals(q.get("sig"))) {
            return "{\"result\":{\"status\":\"sign error\"}}";
        }
        String code = q.get("code");
        int[] reward = codes.get(code);
        if (reward == null) {
            return "{\"result\":{\"status\":\"invalid code\"}}";
        }
        if (usedCodes.contains(code)) {
            return "{\"result\":{\"status\":\"code used\"}}";
        }
        if ("used".equals(q.get("status"))) {
            usedCodes.add(code);
            return "{\"result\":{\"status\":\"ok\"}}";
        }
        return "{\"result\":{\"status\":\"ok\",\"info\":{\"coin\":" + reward[0] + ",\"gold\":" + reward[1] + "},\"sign\":\""
                + computeHash(reward[0] + "," + reward[1] + "," + q.get("timestamp")) + "\"}}";
    }

    private static String analytics(HttpExchange exchange) throws IOException {
        String query = raw(exchange);
        boolean post = "POST".equals(exchange.getRequestMethod());
        if (query.equals("p/put/") && post) {
            // The payment's prepare key: answered with the id the server files it under.
            String key = LocalHosts.body(exchange, "UTF-8");
            return key.isEmpty() ? "{\"status\":\"error\"}"
                    : "{\"status\":\"ok\",\"data\":" + Integer.parseInt(md5(key + SIGN_KEY).substring(0, 7), 16) + "}";
        }
        if (query.equals("p/doput") && post) {
            return LocalHosts.body(exchange, "UTF-8").isEmpty() ? "{\"status\":\"error\"}" : "{\"status\":\"ok\"}";
        }
        Map<String, String> q = params(query, true);
        if (!"/index.php".equals(exchange.getRequestURI().getPath()) || !"Android".equals(q.get("m"))
                || !has(q, "path", "uid", "version", "versioncode", "mac", "timestamp", "device", "op", "imsi", "appid")
                || q.get("uid").isEmpty() || q.get("appid").isEmpty() || q.get("versioncode").isEmpty()) {
            return "{\"status\":\"error\"}";
        }
        String op = q.get("op");
        if (op.equals("install") || op.equals("update")) {
            return "{\"status\":\"ok\"}";
        }
        if (op.equals("session")) {
            // [{"ostime":"date time","stime":seconds,"snum":count},...]; the client leaves a comma at the end.
            try {
                JSONArray sessions = new JSONArray(q.get("data"));
                int count = 0;
                for (int i = 0; i < sessions.length(); i++) {
                    JSONObject session = sessions.optJSONObject(i);
                    if (session != null) {
                        session.getString("ostime");
                        session.getInt("stime");
                        session.getInt("snum");
                        count++;
                    }
                }
                return count > 0 ? "{\"status\":\"ok\"}" : "{\"status\":\"error\"}";
            } catch (Exception e) {
                return "{\"status\":\"error\"}";
            }
        }
        if (op.equals("v2update")) {
            return version(q);
        }
        return "{\"status\":\"error\"}";
    }

    /**
     * The version check (format of org.cocos2dx.lib.AutoUpdater): {"status":"ok","data":{"versionName",
     * "versionCode","url","message"}} of the registered version when it is newer than the caller's, else of
     * the caller's own version (no update).
     */
    private static String version(Map<String, String> q) {
        JSONObject offer = newVersion;
        try {
            int current = Integer.parseInt(q.get("versioncode"));
            JSONObject data = new JSONObject().put("versionName", q.get("version")).put("versionCode", current);
            if (offer != null && offer.getInt("versionCode") > current) {
                data = new JSONObject(offer.toString());
            }
            data.put("url", "http://update.example/" + q.get("appid") + "/" + data.getString("versionName") + ".apk");
            return new JSONObject().put("status", "ok").put("data", data).toString();
        } catch (Exception e) {
            return "{\"status\":\"error\"}";
        }
    }

    private static String payments(HttpExchange exchange) throws IOException {
        String query = raw(exchange);
        String prefix = "Payblacklist/checkIsLimit/";
        if (!query.startsWith(prefix)) {
            return "{\"status\":\"error\"}";
        }
        Map<String, String> q = params(query.substring(prefix.length()), true);
        if (!has(q, "appid", "appver", "mac", "phone", "imsi") || q.get("appid").isEmpty()) {
            return "{\"status\":\"error\"}";
        }
        boolean listed = limited.contains(q.get("imsi")) || limited.contains(q.get("phone"));
        return "{\"status\":\"ok\",\"info\":" + (listed ? 1 : 0) + "}";
    }

    private static void apk(HttpExchange exchange) throws IOException {
        JSONObject offer = newVersion;
        byte[] bytes = newApk;
        String path = exchange.getRequestURI().getPath();
        if (offer == null || bytes == null || !path.endsWith("/" + offer.optString("versionName") + ".apk")) {
            LocalHosts.reply(exchange, 404, "no such file", "UTF-8");
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String raw(HttpExchange exchange) {
        String query = exchange.getRequestURI().getRawQuery();
        return query == null ? "" : query;
    }

    private static Map<String, String> params(String query, boolean decode) {
        Map<String, String> map = new HashMap<String, String>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String value = pair.substring(eq + 1);
                try {
                    map.put(pair.substring(0, eq), decode ? URLDecoder.decode(value, "UTF-8") : value);
                } catch (Exception e) {
                    map.put(pair.substring(0, eq), value);
                }
            }
        }
        return map;
    }

    private static boolean has(Map<String, String> q, String... names) {
        for (String name : names) {
            if (q.get(name) == null) {
                return false;
            }
        }
        return true;
    }

    /** The reports' sign: the first 8 hex digits of md5("name:value|...|" + key), names in the order given. */
    private static String sign(Map<String, String> q, String... names) {
        StringBuilder text = new StringBuilder();
        for (String name : names) {
            text.append(name).append(':').append(q.get(name)).append('|');
        }
        return md5(text.append(SIGN_KEY).toString()).substring(0, 8);
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The redeem service's 28-bit rolling hash, which signs requests and rewards. */
    static long computeHash(String text) {
        if (text.length() == 0) {
            return 1;
        }
        long hash = 0;
        for (int i = text.length() - 1; i >= 0; --i) {
            hash = hash << 6 & 268435455L;
            hash += text.charAt(i) + (text.charAt(i) << 14);
            long high = hash & 266338304L;
            if (high != 0) {
                hash ^= high >> 21;
            }
        }
        return hash;
    }
}
