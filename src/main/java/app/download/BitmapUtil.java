package app.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import app.client.HttpClientImpl;
import app.net.HttpRequest;
import response.HttpResponse;

/**
 * Bitmap and size helpers, and the files and saved versions of the downloaded designs.
 */
public final class BitmapUtil {

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Decodes the file at path, halved until its longer side is under twice maxSide; null if it can't be read. */
    public static Bitmap loadBitmap(int maxSide, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample >= maxSide * 2) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Sets up the image loader that remote previews go through, once. */
    public static void prepareImageLoader(Context context) {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    /** A saved design version, 0 when none is saved. */
    public static int getIntPreference(Context context, String key) {
        return context.getSharedPreferences("fenralix_photo", 0).getInt(key, 0);
    }

    public static void saveLocalVersion(Context context, String key, int version) {
        context.getSharedPreferences("fenralix_photo", 0).edit().putInt(key, version).commit();
    }

    public static void ensureMaskDir(Context context) {
        new File(PathConstants.maskDir).mkdirs();
    }

    /** Saves the body of a GET of url as the file path; a failed download leaves no file. */
    public static void downloadFile(String url, String path) {
        try {
            HttpResponse response = new HttpClientImpl(null).execute(new HttpRequest(url)).getResponse();
            if (response == null || response.status >= 400) {
                throw new IOException("no reply from " + url);
            }
            try (InputStream in = response.getContent(); OutputStream out = new FileOutputStream(path)) {
                in.transferTo(out);
            }
        } catch (IOException e) {
            new File(path).delete();
        }
    }
}
