/*
 * Lists the photo-book designs, showing airo or regular ones according to the "AIRO" extra, and
 * opens the one tapped. Opening turns the design's "slots" array into one int per page and clears
 * the shared photo selections so the picker starts empty. It then starts the airo photo picker or
 * the design update screen, passing the design and its product on.
 */
package fenralix.app.newphotobook;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;

import app.selection.PhotoSelectionCache;
import fenralix.app.DesignListActivity;
import fenralix.app.airophotobook.AiroSelectImageActivity;

/**
 * The photo-book designs, or with "AIRO" the airo photo books. A design opens its design update,
 * an airo book its photo picker, with the design ("DESIGN"), its product ("Product",
 * "Product_Name") and its photo slots, a row a page ("SLOTS").
 */
public class PhotoBookDesignSelectActivity extends DesignListActivity {

    @Override
    protected String product() {
        return "photobook_s1";
    }

    @Override
    protected boolean shows(JSONObject design) {
        // optBoolean gives false when "airo" is missing, so with no "AIRO" extra only designs
        // without the flag are shown.
        return design.optBoolean("airo") == getIntent().getBooleanExtra("AIRO", false);
    }

    @Override
    protected void open(JSONObject design) {
        JSONArray pages = design.optJSONArray("slots");
        int[] slots = new int[pages.length()];
        for (int i = 0; i < slots.length; i++) {
            // optInt turns a missing or non-number entry into 0, a page of no slots.
            slots[i] = pages.optInt(i);
        }
        PhotoSelectionCache.selections.clear();
        // The design's own flag, not the extra, chooses the next screen; both get the same four
        // extras.
        startActivity(new Intent(this, design.optBoolean("airo") ? AiroSelectImageActivity.class : PhotoBookDesignUpdateActivity.class)
                .putExtra("DESIGN", design.toString()).putExtra("Product", design.optInt("product"))
                .putExtra("Product_Name", design.optString("name")).putExtra("SLOTS", slots));
    }
}
