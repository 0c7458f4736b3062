/*
 * Stand-in, part of StandInServer: the shop's cart as its server keeps it. It holds the cart's
 * rows (starting from basket.json: products put in the cart on the shop's web pages) and the order
 * limits, takes the products saved in the app when the cart registers them (priced from the
 * catalogue, the item codes and prices of the design lists under download/), keeps each row's
 * count and deletes the rows the app deletes.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CartServer {

    /** The cart's rows: item_idx, book_idx, kind, product_idx, product_name, price, cnt, cnt_edit. */
    public final List<JSONObject> rows = new ArrayList<>();
    /** The order limits, each the product idxs it blocks joined by "^^". */
    public final List<String> orderLimits = new ArrayList<>();
    private final Map<String, Integer> prices = new HashMap<>();
    private int serial = 1000;

    CartServer() throws IOException, JSONException {
        JSONObject basket = new JSONObject(Album.read("basket.json"));
        JSONArray given = basket.getJSONArray("basket");
        for (int i = 0; i < given.length(); i++) {
            rows.add(given.getJSONObject(i));
        }
        JSONArray limits = basket.getJSONArray("order_limit");
        for (int i = 0; i < limits.length(); i++) {
            orderLimits.add(limits.getString(i));
        }
        try {
            URL downloads = CartServer.class.getResource("download");
            File[] products = downloads == null ? null : new File(downloads.toURI()).listFiles();
            for (File product : products == null ? new File[0] : products) {
                File list = new File(product, "design_list.json");
                if (list.isFile()) {
                    JSONArray designs = new JSONObject(new String(Files.readAllBytes(list.toPath()), StandardCharsets.UTF_8)).getJSONArray("designs");
                    for (int i = 0; i < designs.length(); i++) {
                        JSONObject design = designs.getJSONObject(i);
                        if (design.has("item_code")) {
                            prices.put(design.getString("item_code"), design.optInt("price"));
                        }
                    }
                }
            }
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }

    /** Answers a request of basket.class.asp. */
    synchronized JSONObject handle(Map<String, String> params) throws JSONException {
        String mode = String.valueOf(params.get("mode"));
        switch (mode) {
            case "app_basket_list": {
                JSONArray limits = new JSONArray();
                for (String limit : orderLimits) {
                    limits.put(new JSONObject().put("product_idx", limit));
                }
                return success().put("basket", new JSONArray(rows)).put("order_limit", limits);
            }
            case "app_basket_add":
                return add(params.get("etc"), params.get("product_idx"), params.get("extra"), params.get("cnt"));
            case "app_basket_delete":
                if (!rows.remove(row(params.get("idx")))) {
                    return StandInServer.failure("no cart item " + params.get("idx"));
                }
                return success();
            case "new_basket_cnt": {
                JSONObject row = row(params.get("idx"));
                if (row == null) {
                    return StandInServer.failure("no cart item " + params.get("idx"));
                }
                row.put("cnt", Integer.parseInt(params.get("cnt")));
                return success().put("cnt", row.getInt("cnt"));
            }
            default:
                return StandInServer.failure("unknown mode " + mode);
        }
    }

    /** Registers the product saved in the app as book bookIdx (kind "1"), once; answers its row. */
    private JSONObject add(String bookIdx, String productIdx, String name, String count) throws JSONException {
        if (bookIdx == null || bookIdx.isEmpty() || name == null) {
            return StandInServer.failure("etc and extra are needed");
        }
        for (JSONObject row : rows) {
            if (row.getString("kind").equals("1") && row.getString("book_idx").equals(bookIdx)) {
                return success().put("basket", row);
            }
        }
        Integer price = prices.get(productIdx);
        if (price == null) {
            return StandInServer.failure("unknown product " + productIdx);
        }
        JSONObject row = new JSONObject().put("item_idx", String.valueOf(++serial)).put("book_idx", bookIdx).put("kind", "1")
                .put("product_idx", productIdx).put("product_name", name).put("price", price)
                .put("cnt", Integer.parseInt(count)).put("cnt_edit", "Y");
        rows.add(row);
        return success().put("basket", row);
    }

    private JSONObject row(String itemIdx) {
        for (JSONObject row : rows) {
            if (row.optString("item_idx").equals(itemIdx)) {
                return row;
            }
        }
        return null;
    }

    /** The count the server keeps for cart item idx, or null. */
    public synchronized Integer count(String itemIdx) {
        JSONObject row = row(itemIdx);
        return row == null ? null : row.optInt("cnt");
    }

    private static JSONObject success() throws JSONException {
        return new JSONObject().put("result", "success").put("result_msg", "");
    }
}
