/*
 * Abstract print setting screen. onCreate parses DESIGN, sets the product code and image count,
 * and takes PHOTOS if they are given. If there are no photos but there is a design, it asks the
 * picker for them, then show redraws the page. Save stores the row through PhotoProduct.save with
 * record() and keeps savedId, then calls saved(id) and save() in that order. A successful pick
 * replaces the photos; a cancelled pick with no photos closes the screen.
 */
package fenralix.app.photoprint;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;

import app.selection.PhotoSelectionCache;
import fenralix.app.BaseActivity;
import fenralix.app.ProductInfo;
import fenralix.app.R;
import fenralix.app.dicabook.DicaBookEditActivity;
import fenralix.app.gallery.PhotoProduct;
import fenralix.app.photoprint.id.SelectMainActivity;
import model.UploadItem;

/**
 * Sets the photos of a print product ("DESIGN", as its list gives it: "count" photos printed in
 * size "row"), or of the "PHOTOS" given. Without photos it asks the print's pick screen for them
 * (request code 12, as the saved-to-cart choices do); the save makes the print's cart row and ends
 * with those choices.
 */
public abstract class PrintSettingActivity extends BaseActivity {

    public static UploadItem uploadItem;
    public final ProductInfo product = new ProductInfo();
    public long savedId;
    /**
     * Empty by default, so a screen opened without DESIGN reads blank values from the opt calls.
     */
    public JSONObject design = new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        if (getIntent().hasExtra("DESIGN")) {
            design = PhotoProduct.parse(getIntent().getStringExtra("DESIGN"));
        }
        product.code = design.optString("code");
        // IMG_COUNT wins when present; otherwise the design's count is used, else 1, so design
        // count 4 without the extra gives 4.
        product.imageCount = getIntent().getIntExtra("IMG_COUNT", design.optInt("count", 1));
        if (getIntent().hasExtra("PHOTOS")) {
            product.photos.addAll(Arrays.asList(getIntent().getStringArrayExtra("PHOTOS")));
        }
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            // record() is built from the photos as they are at tap time, and the returned id is
            // kept so a later save reuses it.
            savedId = PhotoProduct.save(this, savedId, productType(), design, product.photos, record());
            // saved runs with the new id before the subclass's task, so the files it writes exist
            // when save starts.
            saved(savedId);
            save();
        });
        // Only a screen given a DESIGN and no photos asks the picker; a screen given PHOTOS shows
        // them at once.
        if (product.photos.isEmpty() && getIntent().hasExtra("DESIGN")) {
            // Clearing first makes the picker open with nothing selected.
            PhotoSelectionCache.selections.clear();
            startActivityForResult(new Intent(this, picker()).putExtra("IMG_COUNT", product.imageCount)
                    .putExtra("TYPE_PRODUCT", typeProduct()), 12);
        }
        show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12 && resultCode == RESULT_OK) {
            // A pick replaces the photos instead of adding to them.
            product.photos.clear();
            product.photos.addAll(PhotoProduct.picked());
            show();
        } else if (requestCode == 12 && product.photos.isEmpty()) {
            finish();
        }
    }

    /** Shows the product and its photos. */
    protected void show() {
        ((TextView) findViewById(R.id.page_text)).setText(design.optString("name"));
        DicaBookEditActivity.showPageRow(findViewById(R.id.pages), 1, product.photos);
    }

    /** The pick screen of the print's photos. */
    protected Class<?> picker() {
        return SelectMainActivity.class;
    }

    /** The print's kind for the pick screen ("TYPE_PRODUCT"): 0 ID, 1 wallet, 2 polaroid, 3 square, 4 partition. */
    protected abstract int typeProduct();

    /** The print's product type in the cart and the upload. */
    protected abstract int productType();

    /** The fields the upload's loader of the print reads beyond the photos: one print cell a photo, in the product's size row. */
    protected JSONObject record() {
        JSONArray cells = new JSONArray();
        for (String photo : product.photos) {
            // Three photos with row 2, for example, give three cells {"path": ..., "row": 2}; a
            // design without "row" gives 0.
            cells.put(PhotoProduct.json("path", photo, "row", design.optInt("row")));
        }
        return PhotoProduct.json("cells", cells);
    }

    /** Writes the files the upload reads for the saved row id besides the design. */
    protected void saved(long id) {
    }

    /** Runs the task that ends the save. */
    protected abstract void save();
}
