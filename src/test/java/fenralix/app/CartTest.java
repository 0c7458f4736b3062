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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.client.HttpClientImpl;
import app.upload.ConfirmDialog;
import app.upload.QuantityDialog;
import app.upload.UploadSession;
import db.CartDatabase;
import model.OrderLimit;
import model.PhotoBookHolder;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CartTest {

    private StandInServer server;
    private CartActivity cart;
    private final PhotoBookHolder book = new PhotoBookHolder("101", "", "0", "2", "포토북", 10000, 1);
    private final PhotoBookHolder frame = new PhotoBookHolder("102", "", "0", "30", "액자", 5000, 2);

    @Before
    public void open() throws Exception {
        server = StandInServer.start();
        System.setProperty(HttpClientImpl.SERVER_SETTING, server.base());
        CartDatabase db = new CartDatabase(RuntimeEnvironment.getApplication()).open();
        for (String basketNo : new String[]{"101", "102"}) {
            ContentValues row = new ContentValues();
            row.put("basket_no", basketNo);
            db.database.insert("CART_INFO", null, row);
        }
        db.close();
        RuntimeEnvironment.getApplication().getSharedPreferences("fenralix_photo", 0).edit().putString("user_id", "tester").commit();
        cart = Robolectric.buildActivity(CartActivity.class).setup().visible().get();
        cart.cartItems.add(book);
        cart.cartItems.add(frame);
        cart.adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void close() {
        System.clearProperty(HttpClientImpl.SERVER_SETTING);
        server.stop();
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
        cart.orderLimits.add(new OrderLimit("12^^30"));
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
        book.isCountEditable = true;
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
        assertEquals(Integer.valueOf(3), server.basketCount("101"));
        assertEquals("/api/basket.class.asp?mode=new_basket_cnt&user_id=tester&idx=101&cnt=3&product_idx=2&etc=",
                server.requests.get(0));
        try (Cursor row = cart.cartDb.open().database.rawQuery("SELECT count FROM CART_INFO WHERE basket_no = ?", new String[]{"101"})) {
            row.moveToFirst();
            assertEquals(3, row.getInt(0));
        }
        cart.cartDb.close();
    }
}
