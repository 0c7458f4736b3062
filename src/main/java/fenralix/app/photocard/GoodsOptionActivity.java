/*
 * Abstract base for the goods option screens. loadProduct fetches the folder's design list through
 * Goods.loadDesigns, sets design to the entry matching the code, and hands the option names to the
 * subclass. onNext wires the next button: it clears the shared selection and opens the pick
 * screen, limited to photoCount() photos. A successful result arrives in onActivityResult, which
 * passes the picked paths to onPhotos. design must be loaded before next is tapped, since
 * photoCount reads it.
 */
package fenralix.app.photocard;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.function.Consumer;

import app.selection.PhotoSelectionCache;
import fenralix.app.BaseActivity;
import fenralix.app.R;
import fenralix.app.photoprint.id.SelectMainActivity;

/**
 * The base of the goods option screens: the product as the server lists it, with its options
 * and their prices; once the options are chosen, the next button picks the product's photos on
 * the print pick screen (request code 12) and hands them to the screen that makes or edits the
 * product.
 */
public abstract class GoodsOptionActivity extends BaseActivity {

    /**
     * The same code starts the pick screen and recognises its result.
     */
    static final int PICK_PHOTOS = 12;

    /** The product as the server lists it. */
    public JSONObject design;

    /** Loads the product code of the folder (the first when code is null), then shows the names of its options. */
    protected void loadProduct(String folder, String code, Consumer<String[]> show) {
        // A null preview directory downloads only the list, with no previews.
        Goods.loadDesigns(this, folder, null, list -> {
            // Starting from the first entry makes a null or unknown code fall back to it; the loop
            // never stops early, so when several entries share the code the last one wins.
            design = list.optJSONObject(0);
            for (int i = 0; i < list.length(); i++) {
                if (list.optJSONObject(i).optString("code").equals(code)) {
                    design = list.optJSONObject(i);
                }
            }
            // Names keep the server order, so options ["A","B"] give names {"A","B"}, whose index
            // is the option index the editors read.
            JSONArray options = design.optJSONArray("options");
            String[] names = new String[options.length()];
            for (int i = 0; i < names.length; i++) {
                names[i] = options.optString(i);
            }
            show.accept(names);
        });
    }

    /** Joins the next button, which picks up to photoCount() photos, the selection group the product type. */
    protected void onNext(int productType) {
        findViewById(R.id.btn_next).setOnClickListener(v -> {
            // Clearing first means the pick screen starts empty and Goods.picked later returns
            // only this pick.
            PhotoSelectionCache.selections.clear();
            startActivityForResult(new Intent(this, SelectMainActivity.class).putExtra("IMG_COUNT", photoCount())
                    .putExtra("Product", productType), PICK_PHOTOS);
        });
    }

    /** How many photos the product takes at most. */
    protected int photoCount() {
        // Falls back to 1 when the design has no "photos" field.
        return design.optInt("photos", 1);
    }

    /** Goes on with the photos picked. */
    protected abstract void onPhotos(ArrayList<String> photos);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty selection does nothing and leaves the option screen open.
        if (requestCode == PICK_PHOTOS && resultCode == RESULT_OK && !PhotoSelectionCache.selections.isEmpty()) {
            onPhotos(Goods.picked());
        }
    }
}
