/*
 * Reuses the photo-frame design picker for big prints, changing only the product key, the value
 * type() returns and a filter by size.
 */
package fenralix.app.bigprint;

import org.json.JSONObject;

import fenralix.app.newphotoframe.PhotoFrameDesignSelectActivity;

/**
 * The big print design picker; its "Product" extra is the size, 0 to 2 for A1 to A3, and it lists
 * the designs of that size ("size"). A big print is made as the photo frames are.
 */
public class BigPrintDesignSelectActivity extends PhotoFrameDesignSelectActivity {

    @Override
    protected String product() {
        return "bigprint_s1";
    }

    @Override
    protected boolean shows(JSONObject design) {
        // A design without "size" counts as 0, and so does a missing "Product" extra, so both fall
        // to the first size.
        return design.optInt("size") == getIntent().getIntExtra("Product", 0);
    }

    @Override
    protected int type() {
        return 22;
    }
}
