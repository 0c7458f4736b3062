/*
 * Lists the output designs under the key output_s1. A tap passes the tapped design's JSON to the
 * update screen, with product type 18, the type the output editor saves under.
 */
package fenralix.app.output;

import android.content.Intent;

import org.json.JSONObject;

import fenralix.app.DesignListActivity;

/**
 * The output designs; a tap updates the design tapped ("DESIGN") before the output is made.
 */
public class OutputDesignSelectActivity extends DesignListActivity {

    @Override
    protected String product() {
        return "output_s1";
    }

    @Override
    protected void open(JSONObject design) {
        startActivity(new Intent(this, OutputDesignUpdateActivity.class).putExtra("DESIGN", design.toString()).putExtra("Product", 18));
    }
}
