/*
 * Runs the sticker design list for tincase_s1 and keeps only the designs whose category field
 * equals the selcategorycode extra.
 */
package fenralix.app.sticker.tincase;

import org.json.JSONObject;

import fenralix.app.sticker.StickerDesignSelectActivity;

/**
 * The tin-case designs of a category ("selcategorycode").
 */
public class StickerTincaseDesignSelectActivity extends StickerDesignSelectActivity {

    @Override
    protected String product() {
        return "tincase_s1";
    }

    @Override
    protected boolean shows(JSONObject design) {
        // A missing extra matches no design, since String.equals(null) is false.
        return design.optString("category").equals(getIntent().getStringExtra("selcategorycode"));
    }
}
