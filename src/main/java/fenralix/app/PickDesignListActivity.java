/*
 * Design list for products made of picked photos. open stores the tapped design, empties the
 * shared photo selection and launches the pick screen under request 12. onActivityResult then
 * opens the making screen with that design and the picked photos. The two abstract methods give
 * each product its own pair of screens.
 */
package fenralix.app;

import android.content.Intent;

import org.json.JSONObject;

import app.selection.PhotoSelectionCache;

/**
 * A design list whose product is made of photos picked first: a tap opens the product's pick
 * screen for the design (request code 12), and once the photos are picked (the shared selection)
 * the screen that makes the product opens with the design ("Design") and the photos ("PHOTOS").
 */
public abstract class PickDesignListActivity extends DesignListActivity {

    /** The design tapped last. */
    public JSONObject design;

    @Override
    protected void open(JSONObject design) {
        // Kept in a field because the pick result comes back in a later callback that has no
        // design of its own.
        this.design = design;
        // Emptied before the pick screen starts, so the pick begins with no photos from an earlier
        // product.
        PhotoSelectionCache.selections.clear();
        startActivityForResult(pick(design), 12);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code, or a result arriving before any tap opens
        // nothing.
        if (requestCode == 12 && resultCode == RESULT_OK && design != null) {
            // The design goes as JSON text and the photos as FrameCart.picked(), so the making
            // screen gets both in its extras.
            startActivity(make(design).putExtra("Design", design.toString()).putExtra("PHOTOS", FrameCart.picked()));
        }
    }

    /** The pick screen of the design's photos. */
    protected abstract Intent pick(JSONObject design);

    /** The screen that makes the product of the design. */
    protected abstract Intent make(JSONObject design);
}
