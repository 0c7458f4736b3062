/*
 * Reads the local cart from the app's kind 1 database into UploadItem objects. open() must be
 * called before loadItems, because the database field is null until then; each row gives one item
 * in idx order.
 */
package db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import database.PhotoDatabaseHelper;
import model.UploadItem;

/**
 * The local cart: table CART_INFO of the app's database, one row a saved product (idx, the basket
 * number the server gave it, its count, name, item code, options and product type). database is open between open() and
 * close().
 */
public class CartDatabase extends PhotoDatabaseHelper {

    public SQLiteDatabase database;

    public CartDatabase(Context context) {
        // Kind 1 makes PhotoDatabaseHelper create CART_INFO and the order tables when the file is
        // first made.
        super(context, "PUBLOGPHOTO", null, 19, 1);
    }

    public CartDatabase open() {
        // The first getWritableDatabase call creates or upgrades the file, so it can be slow or
        // fail with an SQLite error.
        database = getWritableDatabase();
        // Returning this lets a caller chain open().loadItems().
        return this;
    }

    public ArrayList<UploadItem> loadItems() {
        ArrayList<UploadItem> items = new ArrayList<>();
        // The column indexes read below follow this projection's order, so a column added here
        // must be read at its position. Try-with-resources closes the cursor even when a read
        // throws.
        try (Cursor cursor = database.query("CART_INFO", new String[]{"idx", "basket_no", "count", "title", "item_code", "options", "product_type"}, null, null, null, null, "idx")) {
            while (cursor.moveToNext()) {
                UploadItem item = new UploadItem();
                // Columns not selected, such as server_no and upload_step, keep UploadItem's
                // defaults.
                item.id = cursor.getLong(0);
                item.basketNo = cursor.getString(1);
                item.count = cursor.getInt(2);
                item.title = cursor.getString(3);
                item.itemCode = cursor.getString(4);
                item.options = cursor.getString(5);
                item.productType = cursor.getInt(6);
                items.add(item);
            }
        }
        return items;
    }
}
