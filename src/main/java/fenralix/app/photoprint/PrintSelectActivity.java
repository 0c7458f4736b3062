/*
 * Design list base for the print lists. Each subclass passes its product folder and setting screen
 * to the constructor, and a tap starts that screen with the design JSON as "DESIGN".
 */
package fenralix.app.photoprint;

import android.content.Intent;

import org.json.JSONObject;

import fenralix.app.DesignListActivity;

/**
 * The products of a print (the ID, partition, polaroid, square and wallet prints each have a
 * list): a tap opens the print's photo setting with the product ("DESIGN").
 */
public abstract class PrintSelectActivity extends DesignListActivity {

    private final String product;
    private final Class<? extends PrintSettingActivity> setting;

    protected PrintSelectActivity(String product, Class<? extends PrintSettingActivity> setting) {
        this.product = product;
        this.setting = setting;
    }

    @Override
    protected String product() {
        return product;
    }

    @Override
    protected void open(JSONObject design) {
        startActivity(new Intent(this, setting).putExtra("DESIGN", design.toString()));
    }
}
