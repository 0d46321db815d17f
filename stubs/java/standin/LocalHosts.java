/*
 * Stand-in for the outside servers that the app talks to over http:// (statistics, redeem, analytics,
 * payments, the update host, the payment plugin's host, Twitter's REST base). One loopback HTTP server;
 * the app's URLs stay as written, and the JVM's http.proxyHost/http.proxyPort settings, which start()
 * sets, send every request here, where it goes to the handler registered for its host name.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class LocalHosts {
    private static final Map<String, HttpHandler> handlers = new ConcurrentHashMap<String, HttpHandler>();
    private static HttpServer server;

    private LocalHosts() {
    }

    /** Starts the server once and points the JVM's HTTP proxy at it; returns its port. */
    public static synchronized int start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", new HttpHandler() {
                public void handle(HttpExchange exchange) throws IOException {
                    HttpHandler handler = handlers.get(hostOf(exchange));
                    if (handler == null) {
                        reply(exchange, 404, "no such host", "UTF-8");
                    } else {
                        handler.handle(exchange);
                    }
                }
            });
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server.getAddress().getPort();
    }

    /** Serves every request for the host name (without port) with the handler. */
    public static void register(String host, HttpHandler handler) {
        handlers.put(host, handler);
    }

    /**
     * Routing goes by host name alone. A port in the Host header is cut off, and a port in an
     * absolute request URI is never read. So every port of a registered host reaches the same
     * handler, whereas on a real network each port is its own server.
     */
    static String hostOf(HttpExchange exchange) {
        String host = exchange.getRequestURI().getHost();
        if (host == null) {
            host = exchange.getRequestHeaders().getFirst("Host");
            if (host != null && host.indexOf(':') >= 0) {
                host = host.substring(0, host.indexOf(':'));
            }
        }
        return host;
    }

    public static String body(HttpExchange exchange, String charset) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), Charset.forName(charset));
    }

    public static void reply(HttpExchange exchange, int status, String text, String charset) throws IOException {
        byte[] bytes = text.getBytes(Charset.forName(charset));
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=" + charset);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
