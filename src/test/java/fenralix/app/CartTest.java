package fenralix.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import app.download.JsBridge;
import app.upload.ConfirmDialog;
import app.upload.QuantityDialog;
import app.upload.UploadSession;
import db.CartDatabase;
import model.PhotoBookHolder;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class CartTest {

    @Rule
    public final StandIn standIn = new StandIn();
    private Journey journey;
    private CartActivity cart;
    private PhotoBookHolder book;
    private PhotoBookHolder frame;

    /** The cart as the home page's menu opens it. */
    @Before
    public void open() throws Exception {
        CartDatabase db = new CartDatabase(RuntimeEnvironment.getApplication()).open();
        ContentValues row = new ContentValues();
        row.put("basket_no", "101");
        // The photo book is an HTML5 product: its options name its order on the server.
        row.put("options", "B^20240101^2^7");
        db.database.insert("CART_INFO", null, row);
        db.close();
        RuntimeEnvironment.getApplication().getSharedPreferences("fenralix_photo", 0).edit().putString("user_id", "tester").commit();
        journey = new Journey(standIn.server);
        new MainHomeActivity.Bridge(journey.start(0)).openScreen("cart", null);
        cart = journey.next(CartActivity.class);
        journey.until("the server's rows", () -> cart.cartItems.size() == 2);
        book = cart.cartItems.get(0);
        frame = cart.cartItems.get(1);
    }

    private RecyclerView.ViewHolder row(int position) {
        return ((RecyclerView) cart.findViewById(R.id.cart_list)).findViewHolderForAdapterPosition(position);
    }

    private void press(int position, int id) {
        row(position).itemView.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void checkBoxSelectsARowUnlessAnOrderLimitBlocksIt() {
        press(0, R.id.cart_check);
        assertTrue(book.isChecked);
        assertTrue(cart.findItem("101").isChecked);
        assertEquals("10,000원", cart.totalView.getText().toString());

        press(1, R.id.cart_check);
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        // Product "2" is not blocked by "12^^30", so only the frame is named.
        assertEquals("주문불가능한 상품이 있습니다.\n액자", dialog.message);
        assertFalse(frame.isChecked);
        assertFalse(((CheckBox) row(1).itemView.findViewById(R.id.cart_check)).isChecked());

        dialog.findViewById(R.id.btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, cart.cartItems.size());
    }

    @Test
    public void orderButtonUploadsTheCheckedProducts() {
        press(0, R.id.cart_check);
        cart.findViewById(R.id.btn_order).performClick();
        Intent upload = shadowOf(cart).getNextStartedActivity();
        assertEquals(UploadSession.class.getName(), upload.getComponent().getClassName());
        assertArrayEquals(new long[]{cart.findItem("101").id}, upload.getLongArrayExtra(UploadSession.EXTRA_ITEMS));
    }

    @Test
    public void countChangeReachesTheServerAndTheLocalCart() {
        press(0, R.id.cart_count);
        QuantityDialog dialog = (QuantityDialog) ShadowDialog.getLatestDialog();
        dialog.input.setText("3");
        dialog.findViewById(R.id.btn_bringup_fenralix).performClick();

        long end = System.currentTimeMillis() + 10000;
        while (!"3".equals(((Button) row(0).itemView.findViewById(R.id.cart_count)).getText().toString())
                && System.currentTimeMillis() < end) {
            SystemClock.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("3", ((TextView) row(0).itemView.findViewById(R.id.cart_count)).getText().toString());
        assertEquals(Integer.valueOf(3), standIn.server.cart.count("101"));
        assertEquals("/api/basket.class.asp?mode=new_basket_cnt&user_id=tester&idx=101&cnt=3&product_idx=2&etc=",
                standIn.server.requests.get(standIn.server.requests.size() - 1));
        try (Cursor row = cart.cartDb.open().database.rawQuery("SELECT count FROM CART_INFO WHERE basket_no = ?", new String[]{"101"})) {
            row.moveToFirst();
            assertEquals(3, row.getInt(0));
        }
        cart.cartDb.close();
    }

    @Test
    public void copyOfAnHtml5ProductLoadsItsCopyPage() {
        List<Runnable> copying = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(copying::add);
        assertEquals(View.GONE, row(1).itemView.findViewById(R.id.cart_copy).getVisibility());
        press(0, R.id.cart_copy);
        WebViewActivity page = journey.next(WebViewActivity.class);
        // The page tells the count of the products it copies while the copy runs.
        ((JsBridge) shadowOf(page.webView).getJavascriptInterface("javascriptAccessor")).setCopyCount(1);
        copying.forEach(Runnable::run);
        journey.until("the copy page", () -> shadowOf(page.webView).getLastLoadedUrl() != null);
        assertEquals("https://app100.photobook.example/service_s7/pcms/app.process.asp?mode=copy&book_type=7&book_order_no=20240101&book_server=2",
                shadowOf(page.webView).getLastLoadedUrl());
    }
}
