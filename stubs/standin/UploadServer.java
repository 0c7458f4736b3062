/*
 * Stand-in: the upload part of the print servers. It issues basket numbers, keeps each basket's
 * design XML, previews, delegate and source files in memory, hands out presigned PUT URLs to
 * itself, registers an order only for a basket it started, and makes the order to be paid of
 * baskets whose orders it registered.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class UploadServer {

    /** What the server holds of one basket. */
    public static final class Basket {
        public final String basketNo;
        public final String bookType;
        public boolean started;
        public final Map<String, byte[]> xml = new LinkedHashMap<>();
        public final Map<String, byte[]> previews = new LinkedHashMap<>();
        public final Map<String, byte[]> delegates = new LinkedHashMap<>();
        public final Map<String, byte[]> sources = new LinkedHashMap<>();
        /** The names of the source files stored, in the order they came (a file sent twice is named twice). */
        public final List<String> puts = new ArrayList<>();
        public Map<String, String> order;

        Basket(String basketNo, String bookType) {
            this.basketNo = basketNo;
            this.bookType = bookType;
        }
    }

    public final Map<String, Basket> baskets = new ConcurrentHashMap<>();
    /** The orders made of uploaded baskets: each order number's basket numbers. */
    public final Map<String, List<String>> orders = new ConcurrentHashMap<>();
    /** Modes ("app_upload_preview_img", "put", "put FILE", ...) to answer with a failure, once each. */
    public final List<String> failOnce = new ArrayList<>();
    private final String datePart = new SimpleDateFormat("yyyyMMdd").format(new Date());
    private int serial;

    /** Handles an upload request; false when the request is not one of the upload's. */
    boolean handle(HttpExchange exchange, String path, Map<String, String> params, String base) throws IOException, JSONException {
        String mode = params.get("mode");
        JSONObject reply;
        if (path.startsWith("/put/")) {
            reply = put(path.substring(5), exchange.getRequestBody().readAllBytes());
            if (reply == null) {
                StandInServer.sendText(exchange, "OK");
            } else {
                StandInServer.send(exchange, 500, reply.toString().getBytes(StandardCharsets.UTF_8));
            }
            return true;
        } else if (path.equals("/Storage/UploadCartPresignedURL")) {
            if (failing("presign")) {
                // The storage is down: no JSON at all.
                StandInServer.send(exchange, 503, "text/plain", "storage is not answering".getBytes(StandardCharsets.UTF_8));
                return true;
            }
            reply = presign(params.get("folder"), params.get("file"), base);
        } else if (path.equals("/api/order.no.class.asp") && "app_basket_no".equals(mode)) {
            reply = basketNo(params.get("book_type"));
        } else if (path.equals("/api/order.no.class.asp") && "app_basket_no_list".equals(mode)) {
            reply = basketList(params.get("basket_no"));
        } else if (path.equals("/api/order.class.asp") && "app_order_no".equals(mode)) {
            reply = order(params.get("basket_no"));
        } else if (path.equals("/api/upload.class.asp") && mode != null) {
            reply = upload(mode, params, exchange.getRequestHeaders().getFirst("Content-Type"), exchange.getRequestBody().readAllBytes());
        } else {
            return false;
        }
        StandInServer.send(exchange, reply.toString().getBytes(StandInServer.EUC_KR));
        return true;
    }

    /** Makes one order, to be paid, of baskets whose orders are registered; answers its number. */
    private synchronized JSONObject order(String basketNos) throws JSONException {
        List<String> held = new ArrayList<>();
        for (String basketNo : basketNos == null ? new String[0] : basketNos.split(",")) {
            if (!baskets.containsKey(basketNo) || baskets.get(basketNo).order == null) {
                return StandInServer.failure("no order registered for basket " + basketNo);
            }
            held.add(basketNo);
        }
        String orderNo = datePart + String.format("%03d", orders.size() + 1);
        orders.put(orderNo, held);
        return success().put("order", new JSONObject().put("order_no", orderNo));
    }

    /** A basket made by the shop's own order pages (the product type 36 orders name theirs), ready for its order. */
    public void open(String basketNo, String bookType) {
        Basket basket = new Basket(basketNo, bookType);
        basket.started = true;
        baskets.put(basketNo, basket);
    }

    private boolean failing(String mode) {
        synchronized (failOnce) {
            return failOnce.remove(mode);
        }
    }

    private synchronized JSONObject basketNo(String bookType) throws JSONException {
        if (bookType == null || bookType.isEmpty()) {
            return StandInServer.failure("book_type is missing");
        }
        String basketNo = datePart + String.format("%06d", ++serial);
        baskets.put(basketNo, new Basket(basketNo, bookType));
        return new JSONObject().put("result", "success").put("basket_no", basketNo).put("server_no", "1")
                .put("url_path", "/PrintStorage/" + basketNo);
    }

    private JSONObject basketList(String basketNos) throws JSONException {
        JSONArray list = new JSONArray();
        for (String basketNo : basketNos == null ? new String[0] : basketNos.split(",")) {
            list.put(new JSONObject().put("basket_no", basketNo).put("valid", baskets.containsKey(basketNo) ? "Y" : "N"));
        }
        return new JSONObject().put("app_info", list);
    }

    private JSONObject presign(String folder, String file, String base) throws JSONException {
        if (folder == null || !baskets.containsKey(folder) || file == null || file.isEmpty()) {
            return StandInServer.failure("unknown basket or file: " + folder + "/" + file);
        }
        String key = folder + "/" + file;
        return new JSONObject().put("result", "success").put("key", key)
                .put("data", new JSONObject().put("upload", new JSONObject().put("put", new JSONObject().put("url", base + "/put/" + key))));
    }

    /** Stores a PUT source file; null when stored, else the failure. */
    private JSONObject put(String key, byte[] body) throws JSONException {
        int slash = key.indexOf('/');
        Basket basket = slash < 0 ? null : baskets.get(key.substring(0, slash));
        if (basket == null || failing("put") || failing("put " + key.substring(slash + 1))) {
            return StandInServer.failure("cannot store " + key);
        }
        basket.sources.put(key.substring(slash + 1), body);
        basket.puts.add(key.substring(slash + 1));
        return null;
    }

    private JSONObject upload(String mode, Map<String, String> params, String contentType, byte[] body) throws JSONException {
        if (failing(mode)) {
            return StandInServer.failure("server busy: " + mode);
        }
        if (mode.equals("app_upload_start")) {
            Basket basket = baskets.get(params.get("basket_no"));
            if (basket == null) {
                return StandInServer.failure("unknown basket " + params.get("basket_no"));
            }
            basket.started = true;
            return success();
        }
        Map<String, String> fields = new LinkedHashMap<>();
        Map<String, List<Object[]>> files = new LinkedHashMap<>();
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            parseMultipart(body, contentType, fields, files);
        } else {
            for (String pair : new String(body, StandardCharsets.US_ASCII).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandInServer.EUC_KR));
                }
            }
        }
        Basket basket = baskets.get(fields.get("basket_no"));
        if (basket == null || !basket.started) {
            return StandInServer.failure("basket not started: " + fields.get("basket_no"));
        }
        switch (mode) {
            case "app_upload_preview_xml":
                List<Object[]> xml = files.get("exml");
                if (xml == null || !fields.containsKey("hash")) {
                    return StandInServer.failure("exml and hash are needed");
                }
                Object[] last = xml.get(xml.size() - 1);
                if (!sha256((byte[]) last[1]).equals(fields.get("hash"))) {
                    return StandInServer.failure("hash does not match " + last[0]);
                }
                for (Object[] file : xml) {
                    basket.xml.put((String) file[0], (byte[]) file[1]);
                }
                return success();
            case "app_upload_preview_img":
                if (files.get("preview") == null) {
                    return StandInServer.failure("preview is needed");
                }
                store(files.get("preview"), basket.previews);
                return success();
            case "app_upload_delegate_img":
                if (files.get("delegate") == null) {
                    return StandInServer.failure("delegate is needed");
                }
                store(files.get("delegate"), basket.delegates);
                return success();
            case "app_upload_complete_201510":
                if (!fields.containsKey("product_info")) {
                    return StandInServer.failure("product_info is needed");
                }
                basket.order = fields;
                return success();
            default:
                return StandInServer.failure("unknown mode " + mode);
        }
    }

    private static void store(List<Object[]> files, Map<String, byte[]> into) {
        if (files != null) {
            for (Object[] file : files) {
                into.put((String) file[0], (byte[]) file[1]);
            }
        }
    }

    private static JSONObject success() throws JSONException {
        return new JSONObject().put("result", "success");
    }

    private static String sha256(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Splits a multipart/form-data body (of this content type) into its text fields, euc-kr, and
     * its files (file name, bytes) by part name.
     */
    static void parseMultipart(byte[] body, String contentType, Map<String, String> fields, Map<String, List<Object[]>> files) {
        String boundary = contentType.replaceFirst(".*boundary=\"?([^\";]+).*", "$1");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.US_ASCII);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headStart = start + delimiter.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.US_ASCII), headStart);
            int next = indexOf(body, delimiter, headStart);
            if (headEnd < 0 || next < 0) {
                return;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            content.write(body, headEnd + 4, next - 2 - (headEnd + 4));
            String name = between(head, "name=\"");
            String fileName = between(head, "filename=\"");
            if (fileName == null) {
                fields.put(name, new String(content.toByteArray(), StandInServer.EUC_KR));
            } else {
                files.computeIfAbsent(name, k -> new ArrayList<>()).add(new Object[]{fileName, content.toByteArray()});
            }
            start = next;
        }
    }

    private static String between(String text, String prefix) {
        int at = text.indexOf(prefix);
        return at < 0 ? null : text.substring(at + prefix.length(), text.indexOf('"', at + prefix.length()));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
