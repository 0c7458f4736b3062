/*
 * Supplies the four-cut specifics to PickDesignListActivity: the product list key, the photo
 * picker intent sized by the design, and the intent that opens the four-cut editor.
 */
package fenralix.app.fourcut;

import android.content.Intent;

import org.json.JSONObject;

import fenralix.app.PickDesignListActivity;
import fenralix.app.photoprint.id.SelectMainActivity;

/**
 * The four-cut layout picker: a tap picks the layout's photos ("photos", four cuts), and the
 * four-cut is made of them.
 */
public class FourCutSelectActivity extends PickDesignListActivity {

    @Override
    protected String product() {
        return "fourcut_s1";
    }

    @Override
    protected Intent pick(JSONObject design) {
        // IMG_COUNT is the design's "photos" value, or 4 when the design lacks that key, through
        // optInt's fallback.
        return new Intent(this, SelectMainActivity.class).putExtra("IMG_COUNT", design.optInt("photos", 4));
    }

    @Override
    protected Intent make(JSONObject design) {
        // This intent carries no extras of its own.
        return new Intent(this, FourCutPhotoSettingActivity.class);
    }
}
