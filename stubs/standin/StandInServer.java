/*
 * Stand-in: a small local HTTP server that takes the place of the app's API servers (the
 * *.example hosts) for tests and for the README's start command. It listens on 127.0.0.1 only;
 * the app reaches it through the fenralix.server setting (app.client.HttpClientImpl). It serves the
 * notice board (notices.json) and the inquiry types (inquiry_types.json), keeps the inquiries
 * posted to it in memory (inquiries) for tests to read, and serves the files under /download/
 * (design lists and configs from stubs/standin/download/, pictures made from their names). Its
 * parts: CartServer keeps the cart, UploadServer the uploaded orders, Album the remote album.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public final class StandInServer {

    static final Charset EUC_KR = Charset.forName("euc-kr");
    static final int NOTICE_PAGE_SIZE = 10;
    /** Size of the preview images it serves, made at run time. */
    public static final int PREVIEW_WIDTH = 40, PREVIEW_HEIGHT = 60;

    private final HttpServer http;
    private final JSONArray notices;
    private final JSONArray inquiryTypes;
    /** The cart part: its rows, counts and order limits. */
    public final CartServer cart;
    private final JSONArray orders;
    /** The upload part: baskets and the files they hold. */
    public final UploadServer upload = new UploadServer();
    /** Each request as path?query, in the order they came. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** The inquiries posted, in the order they came. */
    public final List<Inquiry> inquiries = Collections.synchronizedList(new ArrayList<>());

    /** A posted inquiry: its query values, its text fields and its ufiles files by file name. */
    public static final class Inquiry {
        public final Map<String, String> query;
        public final Map<String, String> fields = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();

        Inquiry(Map<String, String> query) {
            this.query = query;
        }
    }

    private StandInServer(HttpServer http) throws IOException, JSONException {
        this.http = http;
        try (InputStream in = StandInServer.class.getResourceAsStream("notices.json")) {
            notices = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        try (InputStream in = StandInServer.class.getResourceAsStream("inquiry_types.json")) {
            inquiryTypes = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        cart = new CartServer();
        try (InputStream in = StandInServer.class.getResourceAsStream("orders.json")) {
            orders = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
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
        Map<String, String> params = parseQuery(query);
        if (Album.handle(exchange, path, params)) {
            return;
        }
        if (path.startsWith("/download/")) {
            download(exchange, path.substring(1));
            return;
        }
        if (path.equals("/service_s7/payment/order_payment.asp")) {
            // The payment service is not rebuilt: every payment ends unpaid, on the failure page.
            exchange.getResponseHeaders().set("Location", "/service/settlement/card_failed.asp?order_no=" + params.get("order_no"));
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
            return;
        }
        JSONObject reply;
        try {
            if (upload.handle(exchange, path, params, base())) {
                return;
            } else if (path.equals("/api/board.class.asp") && "app_notice_list".equals(params.get("mode"))) {
                reply = noticePage(params.get("page"));
            } else if (path.equals("/api/board.class.asp") && "app_inquiry_type".equals(params.get("mode"))) {
                reply = new JSONObject().put("result", "success").put("result_msg", "").put("inquiry", inquiryTypes);
            } else if (path.equals("/api/board.class.asp") && "app_inquiry_write_s2".equals(params.get("mode"))) {
                reply = inquiry(params, exchange.getRequestHeaders().getFirst("Content-Type"), exchange.getRequestBody().readAllBytes());
            } else if (path.equals("/api/basket.class.asp")) {
                reply = cart.handle(params);
            } else if (path.equals("/api/order.class.asp") && "app_order_list".equals(params.get("mode"))) {
                reply = orderPage(params.get("filter"), params.get("page"));
            } else if (path.equals("/api/order.class.asp") && "app_order_cancel".equals(params.get("mode"))) {
                reply = orderCancel(params.get("order_no"));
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

    /**
     * Keeps a posted inquiry: euc-kr text fields and ufiles file parts of its multipart body. A body
     * that does not parse fails in handle as a bad request.
     */
    private JSONObject inquiry(Map<String, String> query, String contentType, byte[] body) throws JSONException {
        Inquiry inquiry = new Inquiry(query);
        Map<String, List<Object[]>> files = new LinkedHashMap<>();
        UploadServer.parseMultipart(body, contentType, inquiry.fields, files);
        for (Object[] file : files.getOrDefault("ufiles", List.of())) {
            inquiry.files.put((String) file[0], (byte[]) file[1]);
        }
        if (inquiry.fields.getOrDefault("content", "").isEmpty()) {
            return failure("문의 내용이 없습니다.");
        }
        inquiries.add(inquiry);
        return new JSONObject().put("result", "success").put("result_msg", "문의가 등록되었습니다.");
    }

    /**
     * Serves the file at name (download/...): a data file of stubs/standin/download/ when there is
     * one, else a picture made from the name for a .png or .jpg name; any other name is refused.
     */
    private static void download(HttpExchange exchange, String name) throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream(name)) {
            if (in != null) {
                String type = name.endsWith(".json") ? "application/json; charset=utf-8"
                        : name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg" : "text/xml; charset=utf-8";
                send(exchange, type, in.readAllBytes());
            } else if (name.matches(".*/[^/]+\\.(png|jpg)")) {
                send(exchange, name.endsWith(".png") ? "image/png" : "image/jpeg", picture(name));
            } else {
                send(exchange, 404, "text/plain", ("no file " + name).getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /** The orders newest first: filter 0 the last 5, 1 the last 10, others all; 10 a page. */
    private synchronized JSONObject orderPage(String filter, String page) throws JSONException {
        int total = "0".equals(filter) ? 5 : "1".equals(filter) ? 10 : orders.length();
        total = Math.min(total, orders.length());
        int number = Integer.parseInt(page);
        JSONArray rows = new JSONArray();
        for (int i = (number - 1) * 10; i >= 0 && i < Math.min(total, number * 10); i++) {
            rows.put(orders.getJSONObject(i));
        }
        return new JSONObject().put("result", "success").put("result_msg", "").put("total", total).put("order", rows);
    }

    /** Records the order as cancelled, as the order list then shows it. */
    private synchronized JSONObject orderCancel(String orderNo) throws JSONException {
        for (int i = 0; i < orders.length(); i++) {
            if (orders.getJSONObject(i).getString("order_no").equals(orderNo)) {
                orders.getJSONObject(i).put("status", "주문취소");
                return new JSONObject().put("result", "success").put("result_msg", "");
            }
        }
        return failure("no order " + orderNo);
    }

    static void sendText(HttpExchange exchange, String text) throws IOException {
        send(exchange, "text/plain", text.getBytes(StandardCharsets.UTF_8));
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

    /**
     * The picture of a file name: a PREVIEW_WIDTH x PREVIEW_HEIGHT image, a disc of the name's own
     * colour on white, so that different names give different pictures. In PNG, or JPEG for a .jpg
     * name.
     */
    public static byte[] picture(String name) throws IOException {
        BufferedImage image = new BufferedImage(PREVIEW_WIDTH, PREVIEW_HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, PREVIEW_WIDTH, PREVIEW_HEIGHT);
        g.setColor(Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.7f, 0.8f));
        g.fillOval(2, (PREVIEW_HEIGHT - PREVIEW_WIDTH) / 2 + 2, PREVIEW_WIDTH - 4, PREVIEW_WIDTH - 4);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, name.endsWith(".jpg") ? "jpg" : "png", out);
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, byte[] body) throws IOException {
        send(exchange, 200, body);
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        send(exchange, status, "application/json; charset=euc-kr", body);
    }

    static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        send(exchange, 200, type, body);
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
