/*
 * Extends the pick grid with taking photos into frames. onCreate reads the extras, loads the
 * product design on a worker thread when "ProductCode" is given, and builds checks as a ROWS by
 * COLS grid of false flags. The OK button runs GalleryLoadTask when there are no frames, else sets
 * pendingLoads and runs ActivityTask 25. done() either returns RESULT_OK or, once a product is
 * loaded, saves the picked photos as a type 5 cart row, draws its picture and shows the cart
 * dialog. currentRow and currentColumn find the first empty frame.
 */
package fenralix.app.gallery;

import android.os.Bundle;

import org.json.JSONObject;

import java.util.ArrayList;

import app.download.CodeFormatter;
import app.upload.CartConfirmEvent;
import download.DismissDispatcher;
import fenralix.app.CartHolder;
import fenralix.app.R;
import fenralix.app.calendar.ActivityTask;
import loader.GalleryLoadTask;

/**
 * Takes the photos of the "PHOTOS" extra for a product of the "TYPE" extra: into its frames
 * ("ROWS" x "COLS") when it has some, else one by one. "완료" asks about each photo in turn; in
 * "CONTINUOUS" picking a photo may be taken more than once.
 * A tap (MultiTypeCallback type 9) selects the photo or takes it out of the selection.
 * Opened for a product ("ProductCode", photo prints of the first design of its list on the server),
 * the photos taken are the prints: they are put in the cart, which it then offers.
 */
public class GalleryActivity extends PhotoPickActivity {
    /**
     * An entry of checks.get(row) is false while that frame is empty; ROWS of 0 leaves checks
     * empty, which the OK button treats as one-by-one taking.
     */
    public final ArrayList<ArrayList<Boolean>> checks = new ArrayList<>();
    public boolean continuous;
    public int type;
    public boolean multiSelect;
    public int pendingLoads;
    public int itemCount;
    /** How many of the photos were offered one by one so far. */
    public int offered;
    /** The print product the photos are taken for; null when they go back to the screen that asked. */
    public JSONObject product;

    public GalleryActivity() {
        super(9);
    }

    /**
     * Taps of type 9 arrive here, and all they do is toggle the tapped photo in the selection.
     */
    public static void handleImageClick(GalleryActivity activity, int position) {
        toggleSelection(activity, position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra("TYPE", 0);
        String code = getIntent().getStringExtra("ProductCode");
        if (code != null) {
            // PhotoProduct.load downloads, so it runs off the main thread. product is set back on
            // the UI thread and stays null until then, or for good if the load fails.
            new Thread(() -> {
                JSONObject loaded = PhotoProduct.load(this, code + "_s1");
                runOnUiThread(() -> product = loaded);
            }).start();
        }
        continuous = getIntent().getBooleanExtra("CONTINUOUS", false);
        // ROWS and COLS are read on each pass; e.g. ROWS 2 and COLS 3 give two lists of three
        // false flags.
        for (int row = 0; row < getIntent().getIntExtra("ROWS", 0); row++) {
            ArrayList<Boolean> frames = new ArrayList<>();
            for (int column = 0; column < getIntent().getIntExtra("COLS", 0); column++) {
                frames.add(Boolean.FALSE);
            }
            checks.add(frames);
        }
        findViewById(R.id.btn_ok).setOnClickListener(v -> {
            if (checks.isEmpty()) {
                new GalleryLoadTask(this, false).execute();
                return;
            }
            // pendingLoads starts at the number of photos on the grid, not at the number selected.
            pendingLoads = photos.size();
            new ActivityTask(this, 25).execute();
        });
    }

    /** Ends the one-by-one taking: the photos go to the screen that asked, or become the product's cart row. */
    public void done() {
        // With no product (none asked for, not loaded yet, or a failed load), nothing is saved and
        // the screen just closes with RESULT_OK.
        if (product == null) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        // savedId 0 adds a new row on every call; the empty record means the row carries only the
        // design's product fields and the photos.
        long id = PhotoProduct.save(this, 0, 5, product, PhotoProduct.picked(), new JSONObject());
        // The picture path is derived from the new row id, so the picture can only be drawn after
        // the save.
        PhotoProduct.picture(CodeFormatter.photoPrintDelegatePath(id), PhotoProduct.picked());
        CartConfirmEvent cart = new CartConfirmEvent(this);
        // Dismissing the cart dialog is routed to DismissDispatcher with code 13.
        cart.setOnDismissListener(new DismissDispatcher(new CartHolder(this), 13));
        cart.show();
    }

    /** The first row with an empty frame (0 when all are filled). */
    public int currentRow() {
        for (int row = 0; row < checks.size(); row++) {
            if (checks.get(row).contains(Boolean.FALSE)) {
                return row;
            }
        }
        // 0 is returned both when row 0 has an empty frame and when every frame is filled, so
        // callers cannot tell these cases apart from the result.
        return 0;
    }

    public int currentColumn() {
        // indexOf gives -1 in a full row, which is clamped to 0; e.g. [true, false, false] gives
        // 1. checks must have at least one row, or get(0) throws.
        return Math.max(checks.get(currentRow()).indexOf(Boolean.FALSE), 0);
    }
}
