/*
 * Static helpers that the make, update and picker screens call in a fixed order. open chooses
 * update or make by whether the design picture exists, and update downloads it and forwards the
 * same intent to make. pick clears the shared selection cache and starts the picker, handBack
 * closes the picker once every slot is full, and placed reads the cache back into pages.
 * PhotoSelectionCache.selections is the state that links pick, the picker and placed.
 */
package fenralix.app.newcalendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

import app.download.BitmapUtil;
import app.selection.PhotoSelectionCache;
import fenralix.app.DesignListActivity;
import fenralix.app.R;
import fenralix.app.photoprint.SelectImageActivity;
import model.PhotoSelection;

/**
 * The steps the calendar and long-sticker screens share: a design's picture downloaded before the
 * product is made (design update), the picked photos handed back once every slot is filled, and
 * placed into the design's pages by the slot they filled.
 */
public final class DesignSteps {

    /** The request code of the photo picking a make screen asks for. */
    public static final int PICK = 12;

    private DesignSteps() {
    }

    /** The downloaded picture of the design code of product. */
    public static File designFile(Context context, String product, String code) {
        // For example product newcalendar_s8 and code A1 give designs/newcalendar_s8/A1.png under
        // the app's files directory.
        return new File(context.getFilesDir(), "designs/" + product + "/" + code + ".png");
    }

    /** Opens the make screen when the design is downloaded, else the update screen, with the design. */
    public static void open(Activity from, String product, JSONObject design, Class<?> update, Class<?> make) {
        // Only the file's presence decides and its content is not checked; a missing product_code
        // puts 0 into the Product extra.
        boolean loaded = designFile(from, product, design.optString("code")).isFile();
        from.startActivity(new Intent(from, loaded ? make : update)
                .putExtra("Product", design.optInt("product_code")).putExtra("DESIGN", design.toString()));
    }

    /** Shows the downloaded picture of the screen's design (the "DESIGN" extra) of product. */
    public static void showDesign(Activity screen, String product) {
        File file = designFile(screen, product, design(screen).optString("code"));
        ((ImageView) screen.findViewById(R.id.product_image)).setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
    }

    /** The design of the "DESIGN" extra (empty when there is none). */
    public static JSONObject design(Activity screen) {
        try {
            String design = screen.getIntent().getStringExtra("DESIGN");
            // A missing extra parses as {}, so callers get empty strings and zeros from opt
            // lookups; malformed JSON throws IllegalArgumentException.
            return new JSONObject(design == null ? "{}" : design);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Downloads the design's picture of product with the screen's progress bar, then opens make
     * with the same extras and closes the update screen; a failed download is told.
     */
    public static AsyncTask<Void, Void, Boolean> update(Activity screen, String product, Class<?> make) {
        screen.setContentView(R.layout.activity_make);
        File file = designFile(screen, product, design(screen).optString("code"));
        // The designs/product folder has to exist before the download writes into it.
        file.getParentFile().mkdirs();
        return new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                BitmapUtil.downloadFile(DesignListActivity.DESIGN_URL + product + "/" + file.getName(), file.getPath());
                // Success is judged by whether the file exists afterwards, not by anything the
                // download call reports.
                return file.isFile();
            }

            @Override
            protected void onPostExecute(Boolean loaded) {
                if (loaded) {
                    ((ProgressBar) screen.findViewById(R.id.progress)).setProgress(100);
                    // Copying the intent keeps DESIGN and Product for the make screen, and
                    // finishing takes the update screen off the back stack.
                    screen.startActivity(new Intent(screen.getIntent()).setClass(screen, make));
                    screen.finish();
                } else {
                    // On failure the update screen stays open.
                    Toast.makeText(screen, "디자인을 받지 못했습니다.", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    /** Asks the picker for photos of slots (the photo count of each page), as selections of group. */
    public static void pick(Activity screen, Class<? extends SelectImageActivity> picker, int[] slots, int group) {
        // Selections from an earlier pick are dropped so placed() sees only this round's photos.
        PhotoSelectionCache.selections.clear();
        // PICK is the request code that the make screen's onActivityResult checks.
        screen.startActivityForResult(new Intent(screen, picker).putExtra("SLOTS", slots).putExtra("Product", group), PICK);
    }

    /** The slot counts of the design's pages ("slots"). */
    public static int[] slots(JSONObject design) {
        JSONArray slots = design.optJSONArray("slots");
        // Missing slots give an empty array, and optInt turns an entry that is not a number into
        // 0, a page with no photo slot.
        int[] counts = new int[slots == null ? 0 : slots.length()];
        for (int i = 0; i < counts.length; i++) {
            counts[i] = slots.optInt(i);
        }
        return counts;
    }

    /** Hands the picked photos back to the screen that asked, once every slot holds one. */
    public static void handBack(SelectImageActivity picker) {
        // A row still holding false means an unfilled slot, so nothing happens; with no rows at
        // all the check passes straight on.
        for (ArrayList<Boolean> row : picker.slotStates) {
            if (row.contains(false)) {
                return;
            }
        }
        // Waiting questions must also be answered before the picker closes; the result carries no
        // data, as the photos stay in the shared cache.
        if (picker.pendingCount == 0) {
            picker.setResult(Activity.RESULT_OK);
            picker.finish();
        }
    }

    /** The picked photos by page (row) and slot (column) of slots; an empty slot is null. */
    public static ArrayList<ArrayList<String>> placed(int[] slots) {
        // Every page starts with one null per slot, so empty slots survive as null; for example
        // slots {2, 1} give [[null, null], [null]].
        ArrayList<ArrayList<String>> pages = new ArrayList<>();
        for (int size : slots) {
            ArrayList<String> page = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                page.add(null);
            }
            pages.add(page);
        }
        for (PhotoSelection photo : PhotoSelectionCache.selections) {
            // Selections past the last page or slot are skipped, and a later selection for the
            // same slot replaces an earlier one; a.jpg at row 0, column 1 turns the example into
            // [[null, a.jpg], [null]].
            if (photo.row < pages.size() && photo.column < pages.get(photo.row).size()) {
                pages.get(photo.row).set(photo.column, photo.path);
            }
        }
        return pages;
    }

    /** A photo of a saved design: its file and the name it is uploaded under. */
    public static JSONObject photo(String path, String fileName) throws JSONException {
        return new JSONObject().put("path", path).put("fileName", fileName);
    }
}
