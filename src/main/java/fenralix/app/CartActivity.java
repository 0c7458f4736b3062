package fenralix.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.upload.UploadSession;
import db.CartDatabase;
import model.OrderLimit;
import model.PhotoBookHolder;
import model.UploadItem;

/**
 * The cart: its rows as the server keeps them (cartItems), the order limits, and the products
 * saved in the local cart (uploadItems, from CART_INFO). The total is that of the checked rows;
 * the order button uploads the checked products (the upload screen).
 */
public class CartActivity extends BaseActivity {

    public ArrayList<PhotoBookHolder> cartItems = new ArrayList<>();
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
        prefs = getSharedPreferences("fenralix_photo", MODE_PRIVATE);
        cartDb = new CartDatabase(this);
        uploadItems = cartDb.open().loadItems();
        cartDb.close();
        adapter = new CartAdapter(this);
        RecyclerView list = findViewById(R.id.cart_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        totalView = findViewById(R.id.cart_total);
        updateTotal();
        findViewById(R.id.btn_order).setOnClickListener(v -> order());
    }

    /** Opens the upload screen with the checked products. */
    public void order() {
        long[] ids = uploadItems.stream().filter(item -> item.isChecked).mapToLong(item -> item.id).toArray();
        startActivity(new Intent(this, UploadSession.class).putExtra(UploadSession.EXTRA_ITEMS, ids));
    }

    /** The saved product whose basket number is itemIdx, or null. */
    public UploadItem findItem(String itemIdx) {
        for (UploadItem item : uploadItems) {
            if (itemIdx.equals(item.basketNo)) {
                return item;
            }
        }
        return null;
    }

    /** The saved photo book whose idx is bookIdx, or null. */
    public UploadItem findBookItem(String bookIdx) {
        for (UploadItem item : uploadItems) {
            if (bookIdx.equals(String.valueOf(item.id))) {
                return item;
            }
        }
        return null;
    }

    public void updateTotal() {
        int total = 0;
        for (PhotoBookHolder item : cartItems) {
            if (item.isChecked) {
                total += item.getPrice() * item.getCount();
            }
        }
        totalView.setText(String.format("%,d원", total));
    }
}
