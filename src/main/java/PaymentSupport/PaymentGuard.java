/*
 * Reads the stored auto-login user id and fetches server replies as text. check and prepare both
 * return the id kept in the fenralix_photo preferences, which callers look at before a server
 * call. download sends a GET through HttpClientImpl and hands the body to readString, which
 * BitmapUtil also uses for its own replies.
 */
package PaymentSupport;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.client.HttpClientImpl;
import app.net.HttpRequest;
import response.HttpResponse;

/**
 * Calls to the app's order and board servers: the session check made before one, and the plain
 * downloads of their replies.
 */
public final class PaymentGuard {

    private PaymentGuard() {
    }

    /** The app's user session, from the fenralix_photo preferences; an empty string when none. */
    public static String check(Context context) {
        return context.getSharedPreferences("fenralix_photo", 0).getString("autologin_userid", "");
    }

    public static String prepare(Context context) {
        return check(context);
    }

    /** The body of a GET of url, as euc-kr text. */
    public static String download(String url) throws IOException {
        HttpResponse response = new HttpClientImpl(null).execute(new HttpRequest(url)).getResponse();
        // A missing reply and any status from 400 up become the same IOException, so callers only
        // ever get the text of a successful reply.
        if (response == null || response.status >= 400) {
            throw new IOException("no reply from " + url);
        }
        return readString(response.getContent(), "euc-kr");
    }

    public static String readString(InputStream in, String charset) throws IOException {
        // The try closes the caller's stream once it is read, also when reading fails.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies in 8192-byte chunks until read signals the end of the stream.
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // Bytes are decoded only after the whole body is in, so a multi-byte character split
            // across two reads still decodes correctly.
            return out.toString(charset);
        }
    }
}
