/*
 * Fetches a theme picture through CalendarLoadTask into files/instagrambook/<code>.png. When that
 * file exists afterwards, it records the theme's idx and title in INSTAGRAMBOOK_THEME_INFO and
 * marks the shared state as downloaded (status 1, progress 100). downloaded() reads the same
 * table, so other screens can tell a stored theme from a new one.
 */
package fenralix.app.instagrambook;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import database.PhotoDatabaseHelper;
import fenralix.app.calendar.CalendarLoadTask;

/**
 * Downloads one Instagram book theme (its picture) into the app's files and records it in
 * INSTAGRAMBOOK_THEME_INFO; the theme's state is then downloaded (status 1, progress 100).
 */
public class InstagramBookDownloadTask extends CalendarLoadTask {
    static final String THEME_URL = "https://app100.photobook.example/download/instagrambook_s1/theme/";

    public final Context context;
    public final InstagramBookState state;

    public InstagramBookDownloadTask(Context context, InstagramBookState state) {
        // The file name comes from code, so code "abc" gives <filesDir>/instagrambook/abc.png; the
        // parent receives code and that path.
        super(state.code, new File(context.getFilesDir(), "instagrambook/" + state.code + ".png").getPath());
        this.context = context;
        this.state = state;
        // Creates the instagrambook folder before the parent writes into it; path is read from the
        // parent.
        new File(path).getParentFile().mkdirs();
    }

    @Override
    protected Void doInBackground(Void... params) {
        super.doInBackground(params);
        // Success is judged by the file on disk rather than by the parent's return value, so a
        // file already present also counts as downloaded.
        if (new File(path).isFile()) {
            ContentValues row = new ContentValues();
            row.put("idx", state.idx);
            row.put("title", state.title);
            PhotoDatabaseHelper themes = themes(context);
            // CONFLICT_REPLACE replaces, rather than rejects, a row that breaks a uniqueness
            // constraint, so repeating a download does not fail.
            themes.getWritableDatabase().insertWithOnConflict("INSTAGRAMBOOK_THEME_INFO", null, row, SQLiteDatabase.CONFLICT_REPLACE);
            themes.close();
            // These fields are written on the background thread; callers read them in
            // onPostExecute, after this method returns.
            state.status = 1;
            state.progress = 100;
        }
        return null;
    }

    @Override
    protected String url() {
        return THEME_URL + theme + ".png";
    }

    /** Whether the theme idx was downloaded. */
    public static boolean downloaded(Context context, int idx) {
        PhotoDatabaseHelper themes = themes(context);
        try (Cursor row = themes.getReadableDatabase().query("INSTAGRAMBOOK_THEME_INFO", null, "idx=?", new String[]{String.valueOf(idx)}, null, null, null)) {
            // True when at least one row has this idx. The cursor is closed by try-with-resources
            // and the helper in finally.
            return row.moveToFirst();
        } finally {
            themes.close();
        }
    }

    /**
     * Makes a new helper on each call; every caller here closes it after one use.
     */
    static PhotoDatabaseHelper themes(Context context) {
        return new PhotoDatabaseHelper(context, "PUBLOGPHOTO_THEME", null, 2, 6);
    }
}
