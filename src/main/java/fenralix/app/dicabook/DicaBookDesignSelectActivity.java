/*
 * Runs a two-step flow through onActivityResult. open() starts DicaBookOptionSelectActivity with
 * every design as JSON and the tapped design's index. A RESULT_OK under OPTIONS copies that
 * design, adds the chosen productCode and coverStyle, and passes it to pick(). pick() stores a
 * copy with "slots" filled in as design and starts the photo screen under PHOTOS. A RESULT_OK
 * there starts the make screen with the stored design and this screen's "Product" extra. slots(),
 * selectScreen() and makeScreen() are hooks that subclasses can override.
 */
package fenralix.app.dicabook;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.download.CodeFormatter;
import app.selection.PhotoSelectionCache;
import fenralix.app.DesignListActivity;

/**
 * The dicabook design picker. A design tapped has its options picked first
 * (DicaBookOptionSelectActivity), then the photos for its frames ("pages" rows of "slots"), and
 * then the book is made of them.
 */
public class DicaBookDesignSelectActivity extends DesignListActivity {
    static final int OPTIONS = 1;
    static final int PHOTOS = 12;

    /** The design being made, with the options picked. */
    public JSONObject design;

    @Override
    protected String product() {
        return "dicabook_s1";
    }

    @Override
    protected void open(JSONObject design) {
        // The index sent as "POS" comes back from the options screen and is used to look the
        // design up in designs again, so designs must not change in between.
        startActivityForResult(new Intent(this, DicaBookOptionSelectActivity.class)
                .putExtra("DESIGNS", new JSONArray(designs).toString()).putExtra("POS", designs.indexOf(design)), OPTIONS);
    }

    /** Asks for the photos of the design's frames: a row of frames a page. */
    protected void pick(JSONObject design) {
        try {
            // Copying through toString leaves the entry in designs untouched when "slots" is put
            // on the copy.
            this.design = new JSONObject(design.toString()).put("slots", slots(design));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // Clears the shared selection cache so the photo screen starts with nothing picked from an
        // earlier design.
        PhotoSelectionCache.selections.clear();
        // ROWS comes from the design passed in, but COLS comes from the stored copy, which holds
        // what slots() returned; pages 10 with slots 2 asks for a 10 x 2 grid.
        startActivityForResult(new Intent(this, selectScreen()).putExtra("ROWS", design.optInt("pages"))
                .putExtra("COLS", this.design.optInt("slots")), PHOTOS);
    }

    protected int slots(JSONObject design) {
        return design.optInt("slots");
    }

    protected Class<?> selectScreen() {
        return DicaBookSelectImageActivity.class;
    }

    protected Class<?> makeScreen() {
        return DicaBookMakeProductActivity.class;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result ends the flow here and leaves the stored design as it was.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == OPTIONS) {
            try {
                pick(new JSONObject(designs.get(data.getIntExtra("POS", 0)).toString())
                        .put("productCode", CodeFormatter.keyOf(data.getStringExtra("CODE"))).put("coverStyle", data.getIntExtra("TYPE", 0)));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        } else if (requestCode == PHOTOS) {
            startActivity(new Intent(this, makeScreen()).putExtra("DESIGN", design.toString())
                    .putExtra("Product", getIntent().getStringExtra("Product")));
        }
    }
}
