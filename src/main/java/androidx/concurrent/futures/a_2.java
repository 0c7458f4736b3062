package androidx.concurrent.futures;

import android.util.Log;

import java.io.File;

/**
 * The app's string and file helpers.
 */
public final class a_2 {

    private a_2() {
    }

    public static String j(String a, String b, String c) { return a + b + c; }

    public static String m(StringBuilder sb, String a, String b) { return sb.append(a).append(b).toString(); }

    public static void w(String message, String value, String tag) { Log.d(tag, message + value); }

    /** True when a file exists at path. */
    public static boolean x(String path) { return new File(path).exists(); }
}
