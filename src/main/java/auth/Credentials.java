/*
 * Reads and removes the SNS login entries in the app's private preferences file, which the upload
 * screen also reads its user id from.
 */
package auth;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SNS login the app keeps in its preferences.
 */
public final class Credentials {

    static final String PREFS = "fenralix_photo";

    private Credentials() {
    }

    public static boolean isSaved(Context context) {
        // A missing entry and an empty id both count as not saved.
        return !prefs(context).getString("sns_id", "").isEmpty();
    }

    /** Forgets the saved SNS login. */
    public static void clear(Context context) {
        // apply changes the in-memory preferences at once and writes to disk in the background,
        // and both keys go in one edit.
        prefs(context).edit().remove("sns_id").remove("sns_token").apply();
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
