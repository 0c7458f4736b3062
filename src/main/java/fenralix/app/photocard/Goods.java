/*
 * Static helpers shared by the goods screens, holding no state of their own. loadDesigns downloads
 * a product folder's design list on a background thread and stores it under the app's files
 * directory. It can also fetch each design's preview, and it hands the parsed array to the caller
 * on the UI thread. picked turns the shared PhotoSelectionCache selections into paths, and photos
 * and design wrap those paths into the JSON a cart row stores. savePreview writes the first photo,
 * scaled down, as the product's preview image.
 */
package fenralix.app.photocard;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import app.download.BitmapUtil;
import app.selection.PhotoSelectionCache;
import fenralix.app.DesignListActivity;
import model.PhotoSelection;

/**
 * What the sticker, card, banner and button screens share: the design list of a product folder
 * (kept where DesignListActivity keeps it, so PriceTable finds the prices it holds), the photos
 * picked, and the photos and preview of a saved product as the upload reads them.
 */
public final class Goods {

    /**
     * Private constructor: the class is used only through its static methods.
     */
    private Goods() {
    }

    /**
     * Downloads the designs of the product folder, and into previewDir (unless null) the preview
     * of each ("fileName" under the folder's preview/), then hands them to show on the screen's thread.
     */
    public static void loadDesigns(Activity activity, String product, String previewDir, Consumer<JSONArray> show) {
        // The list file is named after the product, so product "photocard_s2" is stored at
        // designs/photocard_s2.json under the files directory; mkdirs creates the designs folder
        // on first use.
        File file = new File(activity.getFilesDir(), "designs/" + product + ".json");
        file.getParentFile().mkdirs();
        // Network and file work run off the main thread, and the result reaches the screen only
        // through runOnUiThread, so show always runs on the UI thread.
        new Thread(() -> {
            String folder = DesignListActivity.DESIGN_URL + product + "/";
            BitmapUtil.downloadFile(folder + "design_list.json", file.getPath());
            JSONArray designs;
            try {
                designs = new JSONObject(BitmapUtil.readText(file)).getJSONArray("designs");
                // The previewDir check sits in the loop condition, so a null previewDir skips
                // every preview download; previewDir is joined to the name directly, so it must
                // end with a separator.
                for (int i = 0; previewDir != null && i < designs.length(); i++) {
                    new File(previewDir).mkdirs();
                    String name = designs.getJSONObject(i).getString("fileName");
                    BitmapUtil.downloadFile(folder + "preview/" + name, previewDir + name);
                }
            } catch (IOException | JSONException e) {
                // An unreadable file or a list without "designs" becomes null, which the UI step
                // reports with a toast instead of calling show.
                designs = null;
            }
            // An effectively final copy, so the UI lambda can capture it.
            JSONArray loaded = designs;
            activity.runOnUiThread(() -> {
                if (loaded == null) {
                    Toast.makeText(activity, "디자인 목록을 받지 못했습니다.", Toast.LENGTH_SHORT).show();
                } else {
                    show.accept(loaded);
                }
            });
        }).start();
    }

    /** The paths of the photos of the shared selection. */
    public static ArrayList<String> picked() {
        // Paths keep the order of the selection cache, and an empty selection gives an empty list.
        ArrayList<String> paths = new ArrayList<>();
        for (PhotoSelection selection : PhotoSelectionCache.selections) {
            paths.add(selection.path);
        }
        return paths;
    }

    /** The photos as the upload reads them: each file with a name of its own on the server. */
    public static JSONArray photos(List<String> paths) throws JSONException {
        JSONArray photos = new JSONArray();
        // One base-36 millisecond stamp is shared by every photo of a call, and the index keeps
        // names apart within the call, so three paths give g<stamp>_0, g<stamp>_1 and g<stamp>_2.
        String stamp = Long.toString(System.currentTimeMillis(), 36);
        for (int i = 0; i < paths.size(); i++) {
            photos.put(new JSONObject().put("path", paths.get(i)).put("fileName", "g" + stamp + "_" + i));
        }
        return photos;
    }

    /** The design JSON of photos, as every loader reads them: the photos and their files. */
    public static JSONObject design(List<String> paths) throws JSONException {
        // "files" repeats the raw paths beside the named photo entries.
        return new JSONObject().put("photos", photos(paths)).put("files", new JSONArray(paths));
    }

    /** Writes the preview of a product, its first photo made small, as the PNG path. */
    public static void savePreview(String photo, String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize 4 decodes a quarter of each side, one sixteenth of the pixels, so a
        // 4000x3000 photo becomes 1000x750.
        options.inSampleSize = 4;
        Bitmap bitmap = BitmapFactory.decodeFile(photo, options);
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
