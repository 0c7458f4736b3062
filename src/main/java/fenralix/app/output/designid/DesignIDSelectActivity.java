/*
 * Lists the ID-photo designs under designid_s1 and sends a tapped one straight to the make screen.
 * The listed design must therefore already hold its slots, since the inherited make screen does
 * nothing without them.
 */
package fenralix.app.output.designid;

import android.content.Intent;

import org.json.JSONObject;

import fenralix.app.DesignListActivity;

/**
 * The ID-photo designs, printed as outputs; a tap makes one on the design tapped ("DESIGN").
 */
public class DesignIDSelectActivity extends DesignListActivity {

    @Override
    protected String product() {
        return "designid_s1";
    }

    @Override
    protected void open(JSONObject design) {
        startActivity(new Intent(this, DesignIdMakeProductActivity.class).putExtra("DESIGN", design.toString()).putExtra("Product", 18));
    }
}
