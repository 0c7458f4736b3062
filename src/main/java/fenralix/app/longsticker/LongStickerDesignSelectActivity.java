/*
 * Lists longsticker_s1 designs; a tap goes to DesignSteps.open with this product, the update
 * screen and the make screen, and the choice between the two screens is made there.
 */
package fenralix.app.longsticker;

import org.json.JSONObject;

import fenralix.app.DesignListActivity;
import fenralix.app.newcalendar.DesignSteps;

/**
 * The long-sticker designs; a tap makes the sticker of the design, downloading it first when it is
 * new.
 */
public class LongStickerDesignSelectActivity extends DesignListActivity {

    @Override
    protected String product() {
        return "longsticker_s1";
    }

    @Override
    protected void open(JSONObject design) {
        DesignSteps.open(this, product(), design, LongStickerDesignUpdateActivity.class, LongStickerMakeProductActivity.class);
    }
}
