/*
 * Lists the photo-frame designs and builds the two intents that PickDesignListActivity starts. One
 * is a picker with a single slot row sized by the design's photo count, the other the maker. Both
 * carry the product type from "Product", or 22 when it is missing.
 */
package fenralix.app.newphotoframe;

import android.content.Intent;

import org.json.JSONObject;

import fenralix.app.PickDesignListActivity;

/**
 * The photo-frame designs of the product type of the "Product" extra (22, the photo frames, when
 * it is not given): a tap picks the design's photos ("photos", one frame each), then the frame is
 * made.
 */
public class PhotoFrameDesignSelectActivity extends PickDesignListActivity {

    @Override
    protected String product() {
        return "photoframe_s2";
    }

    /** The product type the frames are saved as. */
    protected int type() {
        return getIntent().getIntExtra("Product", 22);
    }

    @Override
    protected Intent pick(JSONObject design) {
        return new Intent(this, PhotoFrameSelectImageActivity.class).putExtra("Product", type())
                .putExtra("SLOTS", new int[]{design.optInt("photos", 1)});
    }

    @Override
    protected Intent make(JSONObject design) {
        return new Intent(this, PhotoFrameMakeProductActivity.class).putExtra("Product", type());
    }
}
