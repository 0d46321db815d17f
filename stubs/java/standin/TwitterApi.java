/*
 * Stand-in for Twitter's REST API 1.1 as twitter4j-core 4.0.7 calls it for a status update:
 * POST statuses/update.json (form field "status") and statuses/update_with_media.json (multipart
 * fields "status" and "media[]"), both under twitter4j's REST base. register() points twitter4j's
 * REST base at this host by the setting twitter4j.restBaseURL (read when twitter4j first builds its
 * configuration, so call it before that) and serves the host on LocalHosts. The answer is the new
 * status (id computed from the request, text); a request without OAuth, an empty status, one over
 * 140 characters or a media update without media is refused with Twitter's error codes.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

public final class TwitterApi {
    public static final String HOST = "api.twitter.example";

    /** Status ids count milliseconds from this time, as Twitter's do. */
    private static final long TWITTER_EPOCH = 1288834974657L;
    private static final AtomicLong sequence = new AtomicLong();

    private TwitterApi() {
    }

    public static void register() {
        System.setProperty("twitter4j.restBaseURL", "http://" + HOST + "/1.1/");
        LocalHosts.register(HOST, new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange);
                } catch (Exception e) {
                    LocalHosts.reply(exchange, 500, error(131, "Internal error"), "UTF-8");
                }
            }
        });
    }

    private static void answer(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        boolean media = path.equals("/1.1/statuses/update_with_media.json");
        if (!"POST".equals(exchange.getRequestMethod()) || !(media || path.equals("/1.1/statuses/update.json"))) {
            LocalHosts.reply(exchange, 404, error(34, "Sorry, that page does not exist."), "UTF-8");
            return;
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        // Only the header's shape is checked, so any token and any signature pass. Twitter
        // verifies the OAuth signature and the token itself.
        if (auth == null || !auth.startsWith("OAuth ") || !auth.contains("oauth_token=")) {
            LocalHosts.reply(exchange, 400, error(215, "Bad Authentication data."), "UTF-8");
            return;
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> fields = type != null && type.startsWith("multipart/form-data")
                ? multipart(LocalHosts.body(exchange, "ISO-8859-1"), type.substring(type.indexOf("boundary=") + 9))
                : form(LocalHosts.body(exchange, "UTF-8"));
        String text = fields.get("status");
        String picture = fields.get("media[]");
        if (text == null || text.length() == 0) {
            LocalHosts.reply(exchange, 403, error(170, "Missing required parameter: status."), "UTF-8");
        } else if (text.codePointCount(0, text.length()) > 140) {
            LocalHosts.reply(exchange, 403, error(186, "Status is over 140 characters."), "UTF-8");
        } else if (media && (picture == null || picture.length() == 0)) {
            LocalHosts.reply(exchange, 403, error(44, "media parameter is invalid."), "UTF-8");
        } else {
            long now = System.currentTimeMillis();
            // Twitter's ids also keep the millisecond offset above bit 22, but Twitter fills the
            // low 22 bits with machine ids and a per-millisecond sequence. Here a running counter
            // fills the middle 10 bits and the text's hash fills the low 12 bits.
            long id = ((now - TWITTER_EPOCH) << 22) + ((sequence.incrementAndGet() & 0x3ff) << 12) + (text.hashCode() & 0xfff);
            SimpleDateFormat date = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
            // The answer holds only id, id_str, text and created_at, whereas Twitter's answer
            // carries the whole tweet, including the user object.
            JSONObject status = new JSONObject().put("id", id).put("id_str", String.valueOf(id)).put("text", text)
                    .put("created_at", date.format(new Date(now)));
            LocalHosts.reply(exchange, 200, status.toString(), "UTF-8");
        }
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> fields = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    /** The multipart body read as ISO-8859-1, one character a byte; text fields come back as UTF-8. */
    private static Map<String, String> multipart(String body, String boundary) {
        Map<String, String> fields = new HashMap<String, String>();
        for (String part : body.split("--" + boundary)) {
            int end = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (end < 0 || name < 0 || name > end) {
                continue;
            }
            String value = part.substring(end + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            boolean file = part.substring(0, end).contains("filename=");
            fields.put(part.substring(name + 6, part.indexOf('"', name + 6)),
                    file ? value : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static String error(int code, String message) {
        try {
            return new JSONObject().put("errors", new org.json.JSONArray().put(new JSONObject().put("code", code)
                    .put("message", message))).toString();
        } catch (Exception e) {
            return "{}";
        }
    }
}
