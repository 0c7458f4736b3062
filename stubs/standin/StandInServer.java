/*
 * Stand-in: a small local HTTP server that takes the place of the app's API servers (the
 * *.example hosts) for tests and for the README's start command. It listens on 127.0.0.1 only;
 * the app reaches it through the fenralix.server setting (app.client.HttpClientImpl).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StandInServer {

    static final Charset EUC_KR = Charset.forName("euc-kr");
    static final int NOTICE_PAGE_SIZE = 10;

    private final HttpServer http;
    private final JSONArray notices;
    /** Each request as path?query, in the order they came. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private StandInServer(HttpServer http) throws IOException, JSONException {
        this.http = http;
        try (InputStream in = StandInServer.class.getResourceAsStream("notices.json")) {
            notices = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Starts a server on a free port of 127.0.0.1. */
    public static StandInServer start() throws IOException, JSONException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        StandInServer server = new StandInServer(http);
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        // The app's URLs hold "//api/...", which URI would read as a host: split the raw target.
        String target = exchange.getRequestURI().toString();
        int mark = target.indexOf('?');
        String path = (mark < 0 ? target : target.substring(0, mark)).replaceAll("/+", "/");
        String query = mark < 0 ? null : target.substring(mark + 1);
        requests.add(path + (query == null ? "" : "?" + query));
        if (path.startsWith("/download/")) {
            // Every downloaded file (theme backgrounds, icons) is this one small picture.
            try (InputStream in = StandInServer.class.getResourceAsStream("download.png")) {
                byte[] body = in.readAllBytes();
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            return;
        }
        Map<String, String> params = parseQuery(query);
        JSONObject reply;
        try {
            if (path.equals("/api/board.class.asp") && "app_notice_list".equals(params.get("mode"))) {
                reply = noticePage(params.get("page"));
            } else {
                reply = failure("unknown request: " + path);
            }
        } catch (JSONException | RuntimeException e) {
            try {
                reply = failure("bad request: " + e.getMessage());
            } catch (JSONException never) {
                throw new IOException(never);
            }
        }
        send(exchange, reply.toString().getBytes(EUC_KR));
    }

    private JSONObject noticePage(String page) throws JSONException {
        int number = Integer.parseInt(page);
        int totalPages = (notices.length() + NOTICE_PAGE_SIZE - 1) / NOTICE_PAGE_SIZE;
        JSONArray rows = new JSONArray();
        for (int i = (number - 1) * NOTICE_PAGE_SIZE; i >= 0 && i < Math.min(notices.length(), number * NOTICE_PAGE_SIZE); i++) {
            rows.put(notices.getJSONObject(i));
        }
        return new JSONObject().put("result", "success").put("result_msg", "").put("total_page", totalPages).put("notice", rows);
    }

    static JSONObject failure(String message) throws JSONException {
        return new JSONObject().put("result", "fail").put("result_msg", message);
    }

    static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=euc-kr");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
