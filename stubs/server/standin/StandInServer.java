package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

/**
 * STAND-IN for the SDK's own servers (feed, secure, sns, pay, unify login, dlog, ads): one small HTTP server on
 * 127.0.0.1:{@value #PORT}, used by the tests and the start example. The SDK is pointed at it by its own asset
 * configuration. Each endpoint answers from the request and from what the server holds (accounts, orders, records);
 * nothing is canned. Billing answers unpaid: an order is paid only when a test calls {@link #markPaid(String)}.
 */
public final class StandInServer {

    public static final int PORT = 18686;
    public static final String BASE = "http://127.0.0.1:" + PORT + "/";

    /** One request as it reached the server. */
    public static final class Received {
        public final String method;
        public final String path;
        public final String rawQuery;
        public final Map<String, String> headers;
        public final Map<String, String> params;
        public final byte[] body;

        Received(String method, String path, String rawQuery, Map<String, String> headers, Map<String, String> params,
                byte[] body) {
            this.method = method;
            this.path = path;
            this.rawQuery = rawQuery;
            this.headers = headers;
            this.params = params;
            this.body = body;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** What an endpoint writes back. */
    public static final class Answer {
        final int code;
        final String type;
        final byte[] body;

        public Answer(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        public static Answer json(int code, String json) {
            return new Answer(code, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Answer text(int code, String text) {
            return new Answer(code, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** An endpoint: gets the request, gives the answer. */
    public interface Endpoint {
        Answer answer(Received request) throws Exception;
    }

    private static HttpServer server;
    private static final Map<String, Endpoint> ENDPOINTS = new ConcurrentHashMap<>();
    private static final List<Received> RECEIVED = Collections.synchronizedList(new ArrayList<>());
    private static final Map<String, Boolean> PAID = new ConcurrentHashMap<>();
    private static final Map<String, Long> DELAYS = new ConcurrentHashMap<>();

    private StandInServer() {
    }

    /** Starts the server once per JVM; later calls return at once. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        // the port is fixed (the SDK's asset config names it): wait while another test run holds it
        for (int attempt = 0; server == null; attempt++) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            } catch (java.net.BindException e) {
                if (attempt >= 900) {
                    throw e;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException interrupted) {
                    throw e;
                }
            }
        }
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                dispatch(exchange);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        CoreEndpoints.install();
        ZenEndpoints.install();
        UnifyEndpoints.install();
        AccountEndpoints.install();
        ShareEndpoints.install();
        DlogEndpoints.install();
        PayEndpoints.install();
        BasicEndpoints.install();
        ActivityEndpoints.install();
        GeoEndpoints.install();
        AdsEndpoints.install();
        XiaomiEndpoints.install();
        OrderEndpoints.install();
        server.start();
    }

    /** Adds or replaces the endpoint for a path (the part after the host, without the leading '/'). */
    public static void route(String path, Endpoint endpoint) {
        ENDPOINTS.put(path, endpoint);
    }

    /** Every request received so far for paths that start with the prefix. */
    public static List<Received> received(String pathPrefix) {
        List<Received> list = new ArrayList<>();
        synchronized (RECEIVED) {
            for (Received r : RECEIVED) {
                if (r.path.startsWith(pathPrefix)) {
                    list.add(r);
                }
            }
        }
        return list;
    }

    /** The test's own call that marks an order paid; nothing else does. */
    public static void markPaid(String orderId) {
        PAID.put(orderId, Boolean.TRUE);
    }

    public static boolean isPaid(String orderId) {
        return PAID.containsKey(orderId);
    }

    /** The test's own call that makes the server answer a path only after a delay (0 removes it). */
    public static void delay(String path, long millis) {
        if (millis <= 0) {
            DELAYS.remove(path);
        } else {
            DELAYS.put(path, millis);
        }
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> headers = new LinkedHashMap<>();
            for (String name : exchange.getRequestHeaders().keySet()) {
                headers.put(name.toLowerCase(), exchange.getRequestHeaders().getFirst(name));
            }
            byte[] body = readAll(exchange.getRequestBody());
            if ("gzip".equalsIgnoreCase(headers.get("content-encoding"))) {
                body = readAll(new GZIPInputStream(new java.io.ByteArrayInputStream(body)));
            }
            Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
            String type = headers.get("content-type");
            if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
            }
            Received received = new Received(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(),
                    headers, params, body);
            RECEIVED.add(received);
            Long delay = DELAYS.get(path);
            if (delay != null) {
                Thread.sleep(delay);
            }
            Endpoint endpoint = ENDPOINTS.get(path);
            answer = endpoint == null ? Answer.json(404, "{\"err_code\":404,\"err_detail\":\"no such path: " + path + "\"}")
                    : endpoint.answer(received);
        } catch (Exception e) {
            answer = Answer.json(500, "{\"err_code\":500,\"err_detail\":\"" + e + "\"}");
        }
        exchange.getResponseHeaders().set("Content-Type", answer.type);
        exchange.sendResponseHeaders(answer.code, answer.body.length == 0 ? -1 : answer.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer.body);
        }
    }

    /** Parses "a=1&b=2" (URL-encoded) into a map; null or empty gives an empty map. */
    public static Map<String, String> parseForm(String form) {
        Map<String, String> map = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
