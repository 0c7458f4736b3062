/*
 * Writes an order into the app's local database through one helper and keeps the cart in step with
 * it. open() must come before any other call and close() after, because every method uses the
 * database field directly. A screen first calls insertNewOrder to get the row idx of an unpaid
 * order. After payment it calls insertOrder or insertCompletedOrder to rewrite that row as paid
 * and replace its ORDER_ITEM rows. Last comes deleteCartItems, which finds the cart rows to remove
 * through those ORDER_ITEM rows.
 */
package OrderDb;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import database.PhotoDatabaseHelper;

/**
 * Records a paid order in the app's database: its ORDER_INFO row and ORDER_ITEM rows, and takes
 * its items out of the cart.
 */
public final class OrderSaver {

    public final Context context;
    public PhotoDatabaseHelper helper;
    public SQLiteDatabase database;

    public OrderSaver(Context context) {
        this.context = context;
    }

    public void open() {
        // Uses the same database name and version arguments as ArchiveSession, so CART_INFO here
        // is the cart table that ArchiveSession keeps.
        helper = new PhotoDatabaseHelper(context, "PUBLOGPHOTO", null, 19, 1);
        database = helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
    }

    /** Writes the row of an order before its payment (status 0) and answers its idx. */
    public int insertNewOrder(OrderInfo info) {
        ContentValues values = new ContentValues();
        values.put("order_no", info.orderNo);
        values.put("status", 0);
        // SQLiteDatabase.insert answers the new row id, or -1 when the insert fails; the cast
        // keeps only the int range.
        return (int) database.insert("ORDER_INFO", null, values);
    }

    /** The order's row gets status 1 (paid), replacing the row written before the payment. */
    public void insertOrder(OrderInfo info, List<OrderItem> items) {
        insertCompletedOrder(info, items, 1);
    }

    /**
     * cartKeep is stored as given; insertOrder always passes 1.
     */
    public void insertCompletedOrder(OrderInfo info, List<OrderItem> items, int cartKeep) {
        ContentValues values = new ContentValues();
        values.put("idx", info.idx);
        values.put("order_no", info.orderNo);
        values.put("status", 1);
        values.put("cart_keep", cartKeep);
        // With CONFLICT_REPLACE, a row that clashes with this one on a unique key is removed and
        // this one is written, instead of the insert failing.
        database.insertWithOnConflict("ORDER_INFO", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        // Old item rows of the order are removed first, so repeating the call leaves one set of
        // items, not two.
        database.delete("ORDER_ITEM", "order_idx=?", new String[]{String.valueOf(info.idx)});
        // A null list leaves the order with no items, so deleteCartItems will then remove nothing.
        if (items != null) {
            for (OrderItem item : items) {
                ContentValues row = new ContentValues();
                row.put("order_idx", info.idx);
                row.put("cart_idx", item.cartIdx);
                row.put("name", item.name);
                row.put("count", item.count);
                database.insert("ORDER_ITEM", null, row);
            }
        }
    }

    /**
     * Must run after insertCompletedOrder, because the cart rows to delete are found through this
     * order's ORDER_ITEM rows; items with cart_idx 4 and 9 remove CART_INFO rows 4 and 9.
     */
    public void deleteCartItems(OrderInfo info) {
        database.delete("CART_INFO", "idx IN (SELECT cart_idx FROM ORDER_ITEM WHERE order_idx=?)",
                new String[]{String.valueOf(info.idx)});
    }
}
