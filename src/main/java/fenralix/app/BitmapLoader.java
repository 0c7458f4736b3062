/*
 * Puts a value and a suffix into a TextView, and decodes image files, scaling down only those
 * whose longer side is over a limit.
 */
package fenralix.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.TextView;

import app.download.BitmapUtil;

/**
 * Text helpers (a value and its suffix into a TextView) and scaled bitmap loading.
 */
public final class BitmapLoader {

    /** Shows value followed by suffix, built in sb. */
    public static void setTextWithSuffix(StringBuilder sb, Object value, String suffix, TextView view) {
        // sb is appended to, not cleared, so any text already in it is shown before the value.
        view.setText(sb.append(value).append(suffix).toString());
    }

    public static void setNumberTextWithSuffix(StringBuilder sb, int value, String suffix, TextView view) {
        view.setText(sb.append(value).append(suffix).toString());
    }

    /** The image at dir + name + ext with its longer side at most maxPx, or null. */
    public static Bitmap loadScaled(int maxPx, String dir, String name, String ext) {
        Bitmap bitmap = BitmapFactory.decodeFile(dir + name + ext);
        // A missing or undecodable file gives null; an image already within the limit, e.g.
        // 800x600 for maxPx 1024, is returned as decoded.
        if (bitmap == null || Math.max(bitmap.getWidth(), bitmap.getHeight()) <= maxPx) {
            return bitmap;
        }
        return BitmapUtil.scaleDown(maxPx, bitmap);
    }

    /**
     * These three load exactly as loadScaled does.
     */
    public static Bitmap loadCached(int maxPx, String dir, String name, String ext) { return loadScaled(maxPx, dir, name, ext); }
    public static Bitmap loadThumbnail(int maxPx, String dir, String name, String ext) { return loadScaled(maxPx, dir, name, ext); }
    public static Bitmap load(int maxPx, String dir, String name, String ext) { return loadScaled(maxPx, dir, name, ext); }
}
