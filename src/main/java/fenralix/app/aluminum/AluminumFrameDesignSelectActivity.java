/*
 * Supplies the aluminium product's hooks to PickDesignListActivity: the product key the design
 * list is read under, the photo-picking screen a tapped design opens, and the frame-option screen
 * it leads to.
 */
package fenralix.app.aluminum;

import android.content.Intent;

import org.json.JSONObject;

import fenralix.app.PickDesignListActivity;

/**
 * The aluminium frame design picker: a tap picks the design's photos ("photos"), then the frame is
 * chosen among the design's frame codes ("frames", "^"-separated).
 */
public class AluminumFrameDesignSelectActivity extends PickDesignListActivity {

    @Override
    protected String product() {
        return "aluminum_s1";
    }

    @Override
    protected Intent pick(JSONObject design) {
        // A design without a "photos" value asks for one photo.
        return new Intent(this, AluminumSelectImageActivity.class).putExtra("IMG_COUNT", design.optInt("photos", 1));
    }

    @Override
    protected Intent make(JSONObject design) {
        // The "^" is escaped because split takes a regular expression, in which a bare ^ is an
        // anchor and would not split the codes.
        return new Intent(this, AluminumFrameOptionActivity.class).putExtra("FRAMES", design.optString("frames").split("\\^"));
    }
}
