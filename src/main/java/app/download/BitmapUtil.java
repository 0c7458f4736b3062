/*
 * Static helpers shared by the product screens and the upload. They size and decode bitmaps, keep
 * design versions in the fenralix_photo preferences, set the storage folders in PathConstants,
 * download and read text through HttpClientImpl, and check baskets against the server's reply.
 * prepare must run before any code that uses the PathConstants folders, and ensureMaskDir before
 * MaskUpdateDialog. Many methods are other names for one implementation, so the behaviour lives in
 * prepare, createHttpClient, readString, decodeImage and saveJpeg.
 */
package app.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import PaymentSupport.PaymentGuard;
import app.client.HttpClientImpl;
import app.net.HttpRequest;
import response.HttpResponse;

/**
 * Bitmap and size helpers, the files and saved values of the product designs, and the upload's
 * folders, HTTP clients and reply readers.
 */
public final class BitmapUtil {

    private BitmapUtil() {
    }

    public static int dpToPx(Context context, float dp) {
        // At density 2.0, 16 dp gives 32 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Decodes the file at path, halved until its longer side is under twice maxSide; null if it can't be read. */
    public static Bitmap loadBitmap(int maxSide, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the size, so choosing the sample costs no pixel memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while the reduced side is still at least twice maxSide: a 4000 px
        // side with maxSide 1000 goes 1, 2, 4 and decodes at 1000 px. An unreadable file reports a
        // negative size, so the loop does not run and the decode below answers null.
        while (Math.max(options.outWidth, options.outHeight) / sample >= maxSide * 2) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Sets up the image loader that remote previews go through, once. */
    public static void prepareImageLoader(Context context) {
        // The isInited check keeps a later call from configuring the loader a second time.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    /** A saved design version, 0 when none is saved. */
    public static int getIntPreference(Context context, String key) {
        // Same preference file as PaymentGuard.check; pairs with saveLocalVersion.
        return context.getSharedPreferences("fenralix_photo", 0).getInt(key, 0);
    }

    public static void saveLocalVersion(Context context, String key, int version) {
        // commit writes synchronously, so the version is on disk before the call returns.
        context.getSharedPreferences("fenralix_photo", 0).edit().putInt(key, version).commit();
    }

    public static void ensureMaskDir(Context context) {
        // The path ends in a slash because MaskUpdateDialog appends file names to it directly.
        PathConstants.maskDir = context.getFilesDir() + "/mask/";
        new File(PathConstants.maskDir).mkdirs();
    }

    /** Saves the body of a GET of url as the file path; a failed download leaves no file. */
    public static void downloadFile(String url, String path) {
        try {
            HttpResponse response = new HttpClientImpl(null).execute(new HttpRequest(url)).getResponse();
            // A missing reply and statuses from 400 up take the same failure path as a broken
            // connection.
            if (response == null || response.status >= 400) {
                throw new IOException("no reply from " + url);
            }
            try (InputStream in = response.getContent(); OutputStream out = new FileOutputStream(path)) {
                in.transferTo(out);
            }
        } catch (IOException e) {
            // Also removes a partly written file and any older file at path, so afterwards a file
            // exists only after a complete download.
            new File(path).delete();
        }
    }

    /** Sets the storage folders under the app's files folder and creates them. */
    public static void prepare(Context context) {
        // Only six of these folders are created here; the others only get their paths. convertDir
        // is the only one set without a trailing slash, so names joined to it need their own
        // separator.
        String root = context.getFilesDir().getPath() + "/";
        PathConstants.cartDir = root + "cart/";
        PathConstants.convertDir = root + "converted";
        PathConstants.PREVIEW_DIR = root + "preview/";
        PathConstants.LONG_STICKER_DIR = root + "longsticker/";
        PathConstants.nameStickerDir = root + "namesticker/";
        PathConstants.thumbnailDir = root + "thumbnail/";
        PathConstants.stickerDir = root + "sticker/";
        PathConstants.cardThumbDir = root + "card/";
        PathConstants.delegateDir = root + "delegate/";
        PathConstants.newDelegateDir = root + "newdelegate/";
        PathConstants.calendarThumbDir = root + "calendar/";
        PathConstants.outputThumbDir = root + "outputthumb/";
        PathConstants.previewDir = root + "pagepreview/";
        PathConstants.outputDir = root + "output/";
        PathConstants.photocardDir = root + "photocard/";
        PathConstants.BACKGROUND_DIR = root + "background/";
        PathConstants.ICON_DIR = root + "icon/";
        for (String dir : new String[]{PathConstants.cartDir, PathConstants.convertDir, PathConstants.PREVIEW_DIR,
                PathConstants.thumbnailDir, PathConstants.delegateDir, PathConstants.outputDir}) {
            new File(dir).mkdirs();
        }
        PathConstants.NO_IMAGE_PATH = root + "no_image.jpg";
        // The placeholder image is written only when absent, so later calls keep the existing
        // file.
        if (!new File(PathConstants.NO_IMAGE_PATH).exists()) {
            saveJpeg(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888), PathConstants.NO_IMAGE_PATH);
        }
    }

    /**
     * Every one of these names runs the whole of prepare.
     */
    public static void prepareContext(Context context) { prepare(context); }
    public static void prepareConnection(Context context) { prepare(context); }
    public static void checkNetwork(Context context) { prepare(context); }
    public static void prepareStorage(Context context) { prepare(context); }

    /**
     * Each call makes a new client; nothing is shared between calls.
     */
    public static HttpClientImpl createHttpClient() { return new HttpClientImpl(null); }
    public static HttpClientImpl newHttpClient() { return createHttpClient(); }
    public static HttpClientImpl createClient() { return createHttpClient(); }
    public static HttpClientImpl newClient() { return createHttpClient(); }
    public static HttpClientImpl getHttpClient() { return createHttpClient(); }

    /** The whole stream as text in the given character set. */
    public static String readString(InputStream in, String charset) throws IOException {
        // The stream is closed after reading.
        return PaymentGuard.readString(in, charset);
    }

    public static String readEntity(InputStream in, String charset) throws IOException { return readString(in, charset); }

    /** A GET of url; its body, or "" when the server could not be reached. */
    public static String httpGet(String url) {
        try {
            HttpResponse response = createHttpClient().execute(new HttpRequest(url)).getResponse();
            // Unlike PaymentGuard.download, the status is not checked, so the body of an error
            // reply comes back as text; only a missing reply or an IOException gives "".
            return response == null ? "" : readString(response.getContent(), "euc-kr");
        } catch (IOException e) {
            return "";
        }
    }

    public static String fetchSsl(String url) {
        return httpGet(url);
    }

    /**
     * context is not read; the base is fixed.
     */
    public static String getBaseUrl(Context context) {
        return "https://app100.printservice.example//api/";
    }

    public static String getValidateBasketNoListUrl(Context context, String base, String memberKey, ArrayList<String> basketNos) {
        // memberKey is appended right after the mode value, so it must carry its own "&name="
        // prefix. Basket numbers A1 and B2 give "&basket_no=A1,B2", and an empty list sends an
        // empty basket_no.
        return base + "order.no.class.asp?mode=app_basket_no_list" + memberKey + "&basket_no=" + String.join(",", basketNos);
    }

    /** True when the server's app_info lists basketNo as valid, or does not list it at all. */
    public static boolean isBasketValid(JSONObject json, String basketNo, boolean isPaper) throws JSONException {
        // The first entry with a matching basket_no decides, and only an exact "Y" counts as
        // valid; isPaper is not read, and a reply without app_info throws JSONException.
        JSONArray list = json.getJSONArray("app_info");
        for (int i = 0; i < list.length(); i++) {
            JSONObject entry = list.getJSONObject(i);
            if (entry.getString("basket_no").equals(basketNo)) {
                return entry.getString("valid").equals("Y");
            }
        }
        return true;
    }

    /** A decoded HEIC or HEIF photo, or null. */
    public static Bitmap decodeImage(String path) {
        // Answers null when BitmapFactory cannot decode the file.
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap decodeHeic(String path) { return decodeImage(path); }
    public static Bitmap decodeBitmap(String path) { return decodeImage(path); }
    public static Bitmap decodeFile(String path) { return decodeImage(path); }

    public static void saveJpeg(Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Quality 90; an IOException is only printed, so the caller cannot tell that the file
            // is missing or incomplete.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void saveAsJpeg(Bitmap bitmap, String path) { saveJpeg(bitmap, path); }

    /** bitmap scaled so that its longer side is maxSide. */
    public static Bitmap scaleDown(int maxSide, Bitmap bitmap) {
        // Enlarges as well as shrinks: 4000x3000 to 1000 gives 1000x750, and 500x250 to 1000 gives
        // 1000x500. Each side is kept at 1 px or more.
        float scale = (float) maxSide / Math.max(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)), Math.max(1, (int) (bitmap.getHeight() * scale)), true);
    }

    /** The photo at path decoded to at most maxPx on its longer side and turned by rotation degrees. */
    public static Bitmap decodeScaled(int maxPx, int rotation, String path) {
        // The whole photo is decoded first and only then scaled, so memory use follows the file's
        // full size.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        bitmap = scaleDown(maxPx, bitmap);
        Matrix matrix = new Matrix();
        // Rotation is done last; a 90-degree turn swaps width and height.
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The photo decoded as by decodeScaled and scaled to width x height. */
    public static Bitmap decodeRegion(String path, int maxPx, int rotation, float width, float height) {
        Bitmap bitmap = decodeScaled(maxPx, rotation, path);
        // width and height are truncated to whole pixels of at least 1; a box with a different
        // aspect ratio stretches the photo.
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) width), Math.max(1, (int) height), true);
    }

    public static String readText(File file) throws IOException {
        // readText reads the whole file as UTF-8; writeText replaces its contents with the UTF-8
        // bytes of text.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    public static void writeText(File file, String text) throws IOException {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** The theme of the upload's message dialogs. */
    public static int getDialogOption(Context context) {
        // context is not read; every dialog gets the same platform theme.
        return android.R.style.Theme_DeviceDefault_Light_Dialog;
    }
}
