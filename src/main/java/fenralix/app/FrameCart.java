/*
 * Static helpers that the frame-like editors share. They read the chosen photo paths and the
 * Design extra and show them on the editor. They then turn them into a cart row through
 * ArchiveSession, plus a small picture. No state is kept here; the photo selection lives in
 * PhotoSelectionCache.
 */
package fenralix.app;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import app.archive.ArchiveSession;
import app.download.BitmapUtil;
import app.selection.PhotoSelectionCache;
import fenralix.app.dicabook.DicaBookEditActivity;
import model.PhotoSelection;

/**
 * The cart side of the frame-like products (frames, canvases, four-cuts): the photos picked for
 * them, the text their editors show, and their save as a cart row with the pictures their upload
 * sends.
 */
public final class FrameCart {

    private FrameCart() {
    }

    /** The photos of the shared selection, in the order they were picked. */
    public static String[] picked() {
        ArrayList<String> paths = new ArrayList<>();
        // Order follows the cache's list; unselected entries are skipped, and with none selected
        // the result is a zero-length array.
        for (PhotoSelection selection : PhotoSelectionCache.selections) {
            if (selection.selected) {
                paths.add(selection.path);
            }
        }
        return paths.toArray(new String[0]);
    }

    /** The design row of the screen's "Design" extra; an empty one when it has none. */
    public static JSONObject design(Activity screen) {
        String design = screen.getIntent().getStringExtra("Design");
        try {
            // A missing extra gives {}, so later opt lookups find nothing; text that isn't JSON
            // becomes an IllegalArgumentException carrying that text.
            return new JSONObject(design == null ? "{}" : design);
        } catch (JSONException e) {
            throw new IllegalArgumentException(design, e);
        }
    }

    /** Shows the product on the editor: the design's name and its options on text, and the photos in their frames beside it. */
    public static void show(TextView text, JSONObject design, String options, String[] photos) {
        text.setText(design.optString("name") + options);
        // The pages view is looked up in the text view's parent, so both must sit in the same
        // layout group.
        DicaBookEditActivity.showPageRow(((View) text.getParent()).findViewById(R.id.pages), 1, Arrays.asList(photos));
    }

    /**
     * Saves the product made on design (a row of its design list: name, item_code) as a cart row
     * of productType: fields (names and values in turn) are what the type's upload reads besides
     * the photos, which are saved each with its path and a name of its own to upload it under.
     * Returns the row's idx (savedId when it is not 0).
     */
    public static long save(Context context, long savedId, int productType, JSONObject design, String[] photos, Object... fields) {
        try {
            JSONObject record = new JSONObject();
            // fields come as name, value pairs: ("size", "8x10", "frame", 2) puts size and frame;
            // an odd count runs past the end of the array and throws.
            for (int i = 0; i < fields.length; i += 2) {
                record.put((String) fields[i], fields[i + 1]);
            }
            JSONArray list = new JSONArray();
            // There is one base-36 millisecond stamp per save, so photo names are p<stamp>_0,
            // p<stamp>_1 and so on. Names stay apart within one save and between saves made in
            // different milliseconds.
            String stamp = Long.toString(System.currentTimeMillis(), 36);
            for (int i = 0; i < photos.length; i++) {
                list.put(new JSONObject().put("path", photos[i]).put("fileName", "p" + stamp + "_" + i));
            }
            // These keys are put after the fields, so a field named photos, files or count is
            // replaced, and count always starts at 1.
            record.put("photos", list).put("files", new JSONArray(photos)).put("count", 1);
            ArchiveSession archive = new ArchiveSession(context);
            // saveCartItem receives savedId as given, and its result is returned unchanged.
            long id = archive.saveCartItem(savedId, productType, design.optString("name"), design.optString("item_code"), "", record);
            archive.close();
            return id;
        } catch (JSONException e) {
            // put throws for a null name or a non-finite number, and that is turned into an
            // unchecked error here.
            throw new IllegalStateException(e);
        }
    }

    /** A record of the design code alone, as the loaders of several types read it. */
    public static JSONObject code(JSONObject design) {
        // Map.of rejects nulls, but optString never returns null, so this holds even when the
        // design has no code.
        return new JSONObject(Map.of("designCode", design.optString("code")));
    }

    /** Writes the product's picture to path: its first photo made small, as JPEG or (for a .png path) PNG. */
    public static void picture(String photo, String path) {
        Bitmap bitmap = BitmapUtil.loadBitmap(400, photo);
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            // The quality of 90 applies to JPEG, and PNG ignores it. A write error is only
            // printed, so the file may be left partial.
            bitmap.compress(path.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
