/*
 * Base editor for goods products; subclasses supply the product type, the frame count, any extra
 * record fields and the picture writing. onCreate sizes frames, loads the design on a worker
 * thread and shows it when it arrives. It wires the photo button to GalleryActivity, with one
 * frame per row. It wires the save button to PhotoProduct.save, then saved, then save. Picks come
 * back through the shared PhotoSelectionCache, whose entries fill frames by their row.
 */
package fenralix.app.gallery;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.selection.PhotoSelectionCache;
import fenralix.app.BaseActivity;
import fenralix.app.R;
import fenralix.app.dicabook.DicaBookEditActivity;
import model.PhotoSelection;

/**
 * An editor of a goods product: its design (the first of the list of its "ProductCode" on the
 * server, e.g. "mugcup_s1" for "mugcup"), the photos of its frames, picked in the gallery (request
 * code 12) and shown on the page, and its save as the product's cart row.
 */
public abstract class GoodsEditActivity extends BaseActivity {

    public JSONObject design;
    /** The photo of each frame, null while the frame is empty. */
    public String[] frames;
    public long savedId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_edit);
        // Every frame starts as null, meaning empty.
        frames = new String[frameCount()];
        String code = getIntent().getStringExtra("ProductCode");
        if (code != null) {
            // A failed load leaves design null and skips the redraw; a save then still works,
            // because PhotoProduct.save treats a null design as empty.
            new Thread(() -> {
                JSONObject loaded = PhotoProduct.load(this, code + "_s1");
                runOnUiThread(() -> {
                    if (loaded != null) {
                        design = loaded;
                        show();
                    }
                });
            }).start();
        }
        findViewById(R.id.btn_photo).setOnClickListener(v -> {
            // The shared selection is cleared before picking, so onActivityResult sees only the
            // entries of this pick.
            PhotoSelectionCache.selections.clear();
            // ROWS is the frame count and COLS is 1, so e.g. three frames give GalleryActivity
            // three rows of one frame.
            startActivityForResult(new Intent(this, GalleryActivity.class).putExtra("TYPE", productType())
                    .putExtra("ROWS", frameCount()).putExtra("COLS", 1), 12);
        });
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            // savedId starts at 0, so the first save adds a row; later saves pass that id back,
            // and the same row is saved again.
            savedId = PhotoProduct.save(this, savedId, productType(), design, photos(), record());
            // saved runs only after the id is known, because the paths of the pictures depend on
            // it; save then ends the flow.
            saved(savedId);
            save();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12 && resultCode == RESULT_OK) {
            for (PhotoSelection selection : PhotoSelectionCache.selections) {
                // A selection whose row is at or past frameCount throws
                // ArrayIndexOutOfBoundsException. If two selections name the same row, the later
                // path wins, and frames that no selection names keep their earlier photo.
                frames[selection.row] = selection.path;
            }
            show();
        }
    }

    /** Shows the product and the photo of each frame. */
    protected void show() {
        ((TextView) findViewById(R.id.page_text)).setText(design == null ? "" : design.optString("name"));
        // Arrays.asList wraps frames as they are, so empty frames reach the row as nulls.
        DicaBookEditActivity.showPageRow(findViewById(R.id.pages), 1, Arrays.asList(frames));
    }

    /** The photos of the filled frames. */
    public List<String> photos() {
        List<String> photos = new ArrayList<>();
        for (String photo : frames) {
            // Empty frames are skipped, so a photo's list position can differ from its frame: e.g.
            // [null, a, b] gives [a, b], and PhotoProduct.photos numbers them p01 and p02.
            if (photo != null) {
                photos.add(photo);
            }
        }
        return photos;
    }

    /** The product's photo frames. */
    protected int frameCount() {
        return 1;
    }

    /** The product's type in the cart and the upload. */
    protected abstract int productType();

    /** The fields the upload's loader of the product reads beyond the design's and the photos. */
    protected JSONObject record() {
        return new JSONObject();
    }

    /** Writes the pictures the upload sends for the saved row id. */
    protected abstract void saved(long id);

    /** Ends the save with the product's cart question. */
    protected abstract void save();
}
