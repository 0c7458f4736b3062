/*
 * Lists the "sticker_s1" designs, and open handles a tapped design in one of two ways. For the
 * editor's change request it returns the design as "DESIGN_INFO". Otherwise it opens
 * StickerSelectImageActivity with one row of photo slots.
 */
package fenralix.app.sticker;

import android.content.Intent;

import org.json.JSONObject;

import fenralix.app.DesignListActivity;

/**
 * The sticker designs of the "Product" type. A design opens its photo picking, with as many
 * photo frames as the design has ("slots"); for the editor's design change ("ChangeDesign"), it
 * answers the design.
 */
public class StickerDesignSelectActivity extends DesignListActivity {

    @Override
    protected String product() {
        return "sticker_s1";
    }

    @Override
    protected void open(JSONObject design) {
        if (getIntent().getBooleanExtra("ChangeDesign", false)) {
            // Asked by the editor for another design.
            setResult(RESULT_OK, new Intent().putExtra("DESIGN_INFO", design.toString()));
            finish();
            return;
        }
        // Without product_type in the design, the screen's own Product extra is passed on,
        // defaulting to 0.
        startActivity(new Intent(this, StickerSelectImageActivity.class)
                .putExtra("Product", design.optInt("product_type", getIntent().getIntExtra("Product", 0)))
                .putExtra("SLOTS", new int[] {design.optInt("slots", 1)})
                .putExtra("DESIGN_INFO", design.toString()));
        // Finishing here means Back from the picker does not come back to this list.
        finish();
    }
}
