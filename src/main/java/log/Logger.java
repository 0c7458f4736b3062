/*
 * Logs error messages under one fixed tag through android.util.Log; the class cannot be
 * instantiated.
 */
package log;

import android.util.Log;

/**
 * The app's log.
 */
public final class Logger {

    static final String TAG = "fenralix";

    private Logger() {
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
