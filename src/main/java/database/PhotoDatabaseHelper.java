/*
 * Opens one of the app's SQLite databases and creates its tables on first use. The kind decides
 * the schema: kind 1 creates the cart, order, order item and photo pack design tables, kind 6 the
 * theme table, and any other kind creates nothing.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's databases, chosen by kind. Kind 1: "PUBLOGPHOTO", the cart, the orders and the
 * downloaded photo pack designs; kind 6: the database of downloaded themes.
 */
public class PhotoDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Read in onCreate, which the framework calls on the first open of a database file that does
     * not exist yet.
     */
    public final int kind;

    public PhotoDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, int kind) {
        super(context, name, factory, version);
        this.kind = kind;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (kind == 1) {
            // Every CART_INFO column except idx, product_type, title and design has a default, so
            // an insert may leave the upload step, order state and server numbers out.
            db.execSQL("CREATE TABLE IF NOT EXISTS CART_INFO (idx INTEGER PRIMARY KEY AUTOINCREMENT, product_type INTEGER, title TEXT,"
                    + " basket_no TEXT DEFAULT '', server_no TEXT DEFAULT '', url_path TEXT DEFAULT '', options TEXT DEFAULT '',"
                    + " item_code TEXT DEFAULT '', upload_step INTEGER DEFAULT 0, order_state INTEGER DEFAULT 0,"
                    + " uploaded_count INTEGER DEFAULT 0, owner_member_id TEXT DEFAULT '', design TEXT, count INTEGER DEFAULT 1)");
            // ORDER_INFO idx is not autoincrement, so whoever inserts a row must supply it.
            db.execSQL("CREATE TABLE IF NOT EXISTS ORDER_INFO (idx INTEGER PRIMARY KEY, order_no TEXT, status INTEGER, cart_keep INTEGER)");
            // ORDER_ITEM rows point to an ORDER_INFO idx and a CART_INFO idx, as handle in the
            // upload screen fills them.
            db.execSQL("CREATE TABLE IF NOT EXISTS ORDER_ITEM (order_idx INTEGER, cart_idx INTEGER, name TEXT, count INTEGER)");
            db.execSQL("CREATE TABLE IF NOT EXISTS PHOTOPACK_DESIGN (idx INTEGER PRIMARY KEY, design TEXT)");
        } else if (kind == 6) {
            db.execSQL("CREATE TABLE IF NOT EXISTS INSTAGRAMBOOK_THEME_INFO (idx INTEGER PRIMARY KEY, title TEXT)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Rerunning the IF NOT EXISTS creates adds only missing tables; existing tables keep their
        // old columns and rows.
        onCreate(db);
    }
}
