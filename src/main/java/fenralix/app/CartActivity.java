/*
 * Saved products are loaded from CartDatabase, then the server's cart rows and order limits are
 * fetched and the two are reconciled: saved products the server lacks are registered, and those
 * whose product code changed are deleted and registered again. Every server reply goes through
 * Reply, which checks the result field, runs a reader, redraws the list and recomputes the total
 * of checked rows. The adapter reads cartItems directly, so list and total change together after
 * each reply. Ordering passes the ids of checked saved products to the upload screen; a row tap
 * may open its product's editor and close the cart.
 */
package fenralix.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

import api.ApiClientHolder;
import api.ApiRequests;
import api.ApiService;
import app.upload.UploadSession;
import http.ApiCall;
import http.ApiResponse;
import http.TaskCallback;
import db.CartDatabase;
import fenralix.app.instagrambook.InstagramBookCurlActivity;
import fenralix.app.kidsgom.KidsBookEditActivity;
import fenralix.app.sticker.StickerEditActivity;
import model.CartRow;
import model.OrderLimit;
import model.UploadItem;

/**
 * The cart: its rows as the server keeps them (cartItems), the order limits, and the products
 * saved in the local cart (uploadItems, from CART_INFO). A saved product the server doesn't hold
 * yet, or holds as another product, is registered with it as a photo book (kind "1", its book idx
 * the CART_INFO idx). The total is that of the checked rows; the order button uploads the checked
 * products (the upload screen); a tap on a saved product's row opens its editor, where it has one
 * that edits it again.
 */
public class CartActivity extends BaseActivity {

    public ArrayList<CartRow> cartItems = new ArrayList<>();
    public ArrayList<OrderLimit> orderLimits = new ArrayList<>();
    public ArrayList<UploadItem> uploadItems;
    public SharedPreferences prefs;
    public CartAdapter adapter;
    public CartDatabase cartDb;
    public TextView totalView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        // user_id for every server call is read from these preferences.
        prefs = getSharedPreferences("fenralix_photo", MODE_PRIVATE);
        cartDb = new CartDatabase(this);
        // Saved products are read once here, and the database is closed right after.
        uploadItems = cartDb.open().loadItems();
        cartDb.close();
        adapter = new CartAdapter(this);
        RecyclerView list = findViewById(R.id.cart_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        totalView = findViewById(R.id.cart_total);
        // Shows 0 until the server's rows arrive, since cartItems starts empty.
        updateTotal();
        findViewById(R.id.btn_order).setOnClickListener(v -> order());
        // The shop's pages open from the cart, and their back returns here.
        findViewById(R.id.btn_home).setOnClickListener(v -> startActivity(new Intent(this, MainHomeActivity.class).putExtra("FromCart", true)));
        load();
    }

    /** Asks the server for the cart's rows and order limits, then registers the saved products it lacks. */
    public void load() {
        ApiService api = ApiClientHolder.get();
        // Encoded so characters such as & in the id cannot break the query; a missing id sends an
        // empty one.
        String userId = prefs.getString("user_id", "");
        api.get("basket.class.asp?mode=app_basket_list&user_id=" + Uri.encode(userId)).enqueue(new Reply(reply -> {
            JSONArray rows = reply.getJSONArray("basket");
            JSONArray limits = reply.getJSONArray("order_limit");
            // Rows are replaced rather than merged, so calling load again does not duplicate them.
            cartItems.clear();
            orderLimits.clear();
            for (int i = 0; i < rows.length(); i++) {
                cartItems.add(row(rows.getJSONObject(i)));
            }
            for (int i = 0; i < limits.length(); i++) {
                orderLimits.add(new OrderLimit(limits.getJSONObject(i).getString("product_idx")));
            }
            for (UploadItem item : uploadItems) {
                // A saved product matches a photo-book row (kind "1") whose book idx equals its id
                // as text, e.g. id 42 matches book_idx "42".
                CartRow held = cartItems.stream().filter(row -> row.getKind().equals("1") && row.getBookIdx().equals(String.valueOf(item.id)))
                        .findFirst().orElse(null);
                // Registration sends title, count, item code and the id as book idx; the row in
                // the reply's basket object is appended, and Reply then redraws.
                Runnable register = () -> ApiRequests.request(api, "app_basket_add", userId, item.title, "", null, item.count, item.itemCode,
                        String.valueOf(item.id), 0).enqueue(new Reply(added -> cartItems.add(row(added.getJSONObject("basket")))));
                // A held row with the same product idx needs nothing.
                if (held == null) {
                    register.run();
                } else if (!held.getProductIdx().equals(item.itemCode)) {
                    // Saved again as another product (edited from the cart): its old row goes, and it is registered anew.
                    cartItems.remove(held);
                    // register runs only from this reply's success path, so the new row is added
                    // only after the delete succeeds.
                    ApiRequests.request(api, "app_basket_delete", userId, null, held.getItemIdx(), null, held.getCount(), held.getProductIdx(),
                            held.getBookIdx(), 0).enqueue(new Reply(deleted -> register.run()));
                }
            }
        }));
    }

    /**
     * A missing required field throws JSONException, which Reply reports as a failure; cnt_edit is
     * optional and only "Y" makes the count editable.
     */
    static CartRow row(JSONObject row) throws JSONException {
        CartRow item = new CartRow(row.getString("item_idx"), row.getString("book_idx"), row.getString("kind"),
                row.getString("product_idx"), row.getString("product_name"), row.getInt("price"), row.getInt("cnt"));
        item.isCountEditable = "Y".equals(row.optString("cnt_edit"));
        return item;
    }

    /** A cart reply: a successful one is read, and the rows shown; a failure is told. */
    final class Reply implements TaskCallback {
        final Reader reader;

        Reply(Reader reader) {
            this.reader = reader;
        }

        @Override
        public void onTaskSuccess(ApiCall call, ApiResponse result) {
            JSONObject reply = (JSONObject) result.body;
            try {
                // A result other than "success" becomes a failure carrying result_msg, so the
                // reader never sees it.
                if (!"success".equals(reply.optString("result"))) {
                    throw new JSONException(reply.optString("result_msg"));
                }
                reader.read(reply);
                // Redraw and total follow every successful reader, including the add and delete
                // replies.
                adapter.notifyDataSetChanged();
                updateTotal();
            } catch (JSONException e) {
                // Every failure shows the same toast, whatever its cause.
                onTaskFailure(call, e);
            }
        }

        @Override
        public void onTaskFailure(ApiCall call, Throwable throwable) {
            Toast.makeText(CartActivity.this, "장바구니를 불러오지 못했습니다.", Toast.LENGTH_SHORT).show();
        }
    }

    interface Reader {
        void read(JSONObject reply) throws JSONException;
    }

    /** Opens the upload screen with the checked products. */
    public void order() {
        // Only checked saved products are sent; if none are checked the array is empty.
        long[] ids = uploadItems.stream().filter(item -> item.isChecked).mapToLong(item -> item.id).toArray();
        startActivity(new Intent(this, UploadSession.class).putExtra(UploadSession.EXTRA_ITEMS, ids));
    }

    /**
     * Opens the editor of the saved product of row position, on its row (SavedId), named and coded
     * by the row's design it is given: a sticker, smart-tok or tin case (type 21), a kids book (11)
     * or an Instagram book (8, its theme saved with it). Other rows open nothing.
     */
    public void edit(int position) {
        CartRow row = cartItems.get(position);
        // Only photo-book rows with a matching saved product can open an editor.
        UploadItem item = row.getKind().equals("1") ? findBookItem(row.getBookIdx()) : null;
        Intent editor;
        // A null item maps to 0, which falls to default and returns.
        switch (item == null ? 0 : item.productType) {
            case 21 -> editor = new Intent(this, StickerEditActivity.class).putExtra("DESIGN_INFO", design(item));
            case 11 -> editor = new Intent(this, KidsBookEditActivity.class).putExtra("DESIGN", design(item));
            case 8 -> editor = new Intent(this, InstagramBookCurlActivity.class);
            default -> {
                return;
            }
        }
        // The cart closes once the editor is started.
        startActivity(editor.putExtra("FromCart", true).putExtra("SavedId", item.id));
        finish();
    }

    /** The design an editor names and codes a saved product by: its row's name and item code. */
    private static String design(UploadItem item) {
        // Map.of throws on null values, so the title and item code must both be set.
        return new JSONObject(Map.of("name", item.title, "item_code", item.itemCode)).toString();
    }

    /** The saved product whose basket number is itemIdx, or null. */
    public UploadItem findItem(String itemIdx) {
        for (UploadItem item : uploadItems) {
            // itemIdx is the receiver, so a saved product without a basket number never matches.
            if (itemIdx.equals(item.basketNo)) {
                return item;
            }
        }
        return null;
    }

    /** The saved photo book whose idx is bookIdx, or null. */
    public UploadItem findBookItem(String bookIdx) {
        for (UploadItem item : uploadItems) {
            // Compared as text against the id's decimal form.
            if (bookIdx.equals(String.valueOf(item.id))) {
                return item;
            }
        }
        return null;
    }

    public void updateTotal() {
        int total = 0;
        for (CartRow item : cartItems) {
            if (item.isChecked) {
                // Unchecked rows add nothing; a price of 12000 with count 3 adds 36000.
                total += item.getPrice() * item.getCount();
            }
        }
        // %,d groups thousands by the default locale, e.g. 36,000원.
        totalView.setText(String.format("%,d원", total));
    }
}
