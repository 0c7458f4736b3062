/*
 * Runs the cart screen against rows from two sources: two rows written straight into the local
 * CART_INFO table, and a print saved through the gallery flow. The cart lists them as three items.
 * The @Before step seeds the table and the user id, saves the print and waits for all three rows.
 * The tests then act on the rows by list position and check selection limits, deletion, count
 * changes and copying an HTML5 product. They verify both the requests the server recorded and the
 * local table.
 */
package fenralix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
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
import db.CartDatabase;
import fenralix.app.gallery.GoodsJourneyTest;
import model.CartRow;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class CartTest {

    @Rule
    public final StandIn standIn = new StandIn();
    private Journey journey;
    private CartActivity cart;
    /**
     * book, frame and print follow the cart's list order: 0, 1 and 2.
     */
    private CartRow book;
    private CartRow frame;
    private CartRow print;

    /**
     * A print of two photos saved from the gallery; the save's cart question opens the cart, with
     * the server's rows and the print.
     */
    @Before
    public void open() throws Exception {
        CartDatabase db = new CartDatabase(RuntimeEnvironment.getApplication()).open();
        ContentValues row = new ContentValues();
        row.put("basket_no", "101");
        // The photo book is an HTML5 product: its options name its order on the server.
        row.put("options", "B^20240101^2^7");
        db.database.insert("CART_INFO", null, row);
        // The frame, saved too.
        row.put("basket_no", "102");
        row.put("options", "");
        db.database.insert("CART_INFO", null, row);
        db.close();
        // user_id is read into the server requests asserted later, such as the count change.
        RuntimeEnvironment.getApplication().getSharedPreferences("fenralix_photo", 0).edit().putString("user_id", "tester").commit();
        journey = new Journey(standIn.server);
        journey.start(2);
        GoodsJourneyTest.savePrint(journey, 2);
        cart = journey.next(CartActivity.class);
        // The rows arrive asynchronously, so nothing below may index cartItems until all three are
        // present.
        journey.until("the server's rows and the print", () -> cart.cartItems.size() == 3);
        book = cart.cartItems.get(0);
        frame = cart.cartItems.get(1);
        print = cart.cartItems.get(2);
    }

    @Test
    public void theSavedPrintIsACartRowOnceThoughTheCartOpensAgain() {
        assertEquals("[포토북, 액자, 사진 인화 4x6]", cart.cartItems.stream().map(CartRow::getProductName).toList().toString());
        assertEquals("1", print.getKind());
        assertEquals(300, print.getPrice());
        long saved = cart.uploadItems.stream().filter(item -> "사진 인화 4x6".equals(item.title)).findFirst().get().id;
        // The print row's bookIdx is the id of the saved upload item with its title, which ties
        // the cart row to the saved product.
        assertEquals(String.valueOf(saved), print.getBookIdx());
        // The shop's pages open from the cart; their back returns to it.
        journey.tap(R.id.btn_home);
        journey.next(MainHomeActivity.class).onBackPressed();
        journey.press(DismissScreens.YES);
        CartActivity again = journey.next(CartActivity.class);
        journey.until("the rows again", () -> again.cartItems.size() == 3);
        // Reopening the cart doesn't send the print again: the server still holds three rows.
        assertEquals(3, standIn.server.cart.rows.size());
    }

    @Test
    public void aTapOnTheServersRowOrOnAProductNoEditorReopensOpensNothing() {
        journey.tapRow(R.id.cart_list, 0);
        journey.tapRow(R.id.cart_list, 2);
        // Neither tap starts a screen, so the cart stays on top and keeps running.
        assertEquals(cart, journey.top());
        assertFalse(cart.isFinishing());
    }

    private RecyclerView.ViewHolder row(int position) {
        // Holders exist only for rows that are laid out, so row and press work only on positions
        // currently shown.
        return ((RecyclerView) cart.findViewById(R.id.cart_list)).findViewHolderForAdapterPosition(position);
    }

    private void press(int position, int id) {
        row(position).itemView.findViewById(id).performClick();
        // Runs the work the click posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void checkBoxSelectsARowUnlessAnOrderLimitBlocksIt() {
        press(0, R.id.cart_check);
        assertTrue(book.isChecked);
        assertTrue(cart.findItem("101").isChecked);
        // Only the book is checked, so the total is its price alone.
        assertEquals("10,000원", cart.totalView.getText().toString());

        press(1, R.id.cart_check);
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        // Product "2" is not blocked by "12^^30", so only the frame is named.
        assertEquals("주문불가능한 상품이 있습니다.\n액자", dialog.message);
        assertFalse(frame.isChecked);
        assertFalse(((CheckBox) row(1).itemView.findViewById(R.id.cart_check)).isChecked());

        // The holder is kept so it can be clicked after its row is removed.
        RecyclerView.ViewHolder removed = row(1);
        // As the asserts below show, this button removes the blocked row from the list.
        dialog.findViewById(R.id.btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, cart.cartItems.size());
        // "삭제" deletes the row in the server's cart and in CART_INFO.
        journey.until("the row deleted on the server", () -> standIn.server.cart.count("102") == null);
        try (Cursor rows = cart.cartDb.open().database.rawQuery("SELECT idx FROM CART_INFO WHERE basket_no = '102'", null)) {
            assertEquals(0, rows.getCount());
        }
        // Closes the database that the query above opened.
        cart.cartDb.close();
        // A tap on the removed row, before the list lays out again, is ignored.
        removed.itemView.findViewById(R.id.cart_check).performClick();
        assertEquals("10,000원", cart.totalView.getText().toString());
    }

    @Test
    public void countChangeReachesTheServerAndTheSavedProduct() {
        press(2, R.id.cart_count);
        QuantityDialog dialog = (QuantityDialog) ShadowDialog.getLatestDialog();
        dialog.input.setText("3");
        dialog.findViewById(R.id.btn_bringup_fenralix).performClick();
        // Waits for both the server's count and the row's text, since these update separately.
        journey.until("the server's count on the row", () -> Integer.valueOf(3).equals(standIn.server.cart.count(print.getItemIdx()))
                && "3".equals(((TextView) row(2).itemView.findViewById(R.id.cart_count)).getText().toString()));
        // The request carries the user id, the row's item idx, the new count and the product code,
        // with the print's bookIdx as etc.
        assertEquals("/api/basket.class.asp?mode=new_basket_cnt&user_id=tester&idx=" + print.getItemIdx() + "&cnt=3&product_idx=PRINT46&etc="
                + print.getBookIdx(), standIn.server.requests.stream().filter(r -> r.contains("new_basket_cnt")).findFirst().get());
        // The local row is keyed by the print's bookIdx, so the count reaches the saved product
        // too.
        try (Cursor row = cart.cartDb.open().database.rawQuery("SELECT count FROM CART_INFO WHERE idx = ?", new String[]{print.getBookIdx()})) {
            row.moveToFirst();
            assertEquals(3, row.getInt(0));
        }
        cart.cartDb.close();
    }

    @Test
    public void copyOfAnHtml5ProductLoadsItsCopyPage() {
        List<Runnable> copying = new ArrayList<>();
        // Copy tasks are collected rather than run, so the page can report its count while the
        // copy is pending.
        ShadowPausedAsyncTask.overrideExecutor(copying::add);
        // The frame, saved with empty options, has no copy button; the book's options make it
        // copyable.
        assertEquals(View.GONE, row(1).itemView.findViewById(R.id.cart_copy).getVisibility());
        press(0, R.id.cart_copy);
        WebViewActivity page = journey.next(WebViewActivity.class);
        // The page tells the count of the products it copies while the copy runs.
        ((JsBridge) shadowOf(page.webView).getJavascriptInterface("javascriptAccessor")).setCopyCount(1);
        // Runs the held copy only after the count is set, in the order the page uses.
        copying.forEach(Runnable::run);
        journey.until("the copy page", () -> shadowOf(page.webView).getLastLoadedUrl() != null);
        // The book row's options fields appear in the query: the second as book_order_no, the
        // third as book_server and the fourth as book_type.
        assertEquals("https://app100.photobook.example/service_s7/pcms/app.process.asp?mode=copy&book_type=7&book_order_no=20240101&book_server=2",
                shadowOf(page.webView).getLastLoadedUrl());
    }
}
