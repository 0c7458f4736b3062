/*
 * Fills the PickDesignListActivity hooks for metal frames: the design list key, a photo picker
 * with a single slot, and the photo setting screen, which gets the design's "code" as ProductCode.
 */
package fenralix.app.metalframe;

import android.content.Intent;

import org.json.JSONObject;

import fenralix.app.PickDesignListActivity;

/**
 * The metal frame design picker: a tap picks the frame's photo, which the photo setting then
 * sets on the design (its "ProductCode").
 */
public class MetalFrameDesignSelectActivity extends PickDesignListActivity {

    @Override
    protected String product() {
        return "metalframe_s1";
    }

    @Override
    protected Intent pick(JSONObject design) {
        // A SLOTS array of {1} gives the picker one slot entry.
        return new Intent(this, MetalFrameSelectImageActivity.class).putExtra("SLOTS", new int[]{1});
    }

    @Override
    protected Intent make(JSONObject design) {
        return new Intent(this, MetalFramePhotoSettingActivity.class).putExtra("ProductCode", design.optString("code"));
    }
}
