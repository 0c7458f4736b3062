package app.download;

import android.content.Context;

/**
 * Bitmap and file helpers.
 */
public final class BitmapUtil {

    private BitmapUtil() {
    }

    /** Sets the folders of PathConstants under the app's files. */
    public static void prepare(Context context) {
        PathConstants.BACKGROUND_DIR = context.getFilesDir() + "/background";
        PathConstants.ICON_DIR = context.getFilesDir() + "/icon";
    }
}
