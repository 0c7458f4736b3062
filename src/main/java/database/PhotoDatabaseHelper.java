package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's databases; kind 6 is the database of downloaded themes.
 */
public class PhotoDatabaseHelper extends SQLiteOpenHelper {
    public final int kind;

    public PhotoDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, int kind) {
        super(context, name, factory, version);
        this.kind = kind;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (kind == 6) {
            db.execSQL("CREATE TABLE IF NOT EXISTS INSTAGRAMBOOK_THEME_INFO (idx INTEGER PRIMARY KEY, title TEXT)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
