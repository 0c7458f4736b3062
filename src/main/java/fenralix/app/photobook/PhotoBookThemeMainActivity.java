/*
 * Lists the themes of the "photobook_theme" folder and opens the cover screen for the one tapped.
 */
package fenralix.app.photobook;

import android.content.Intent;

import org.json.JSONObject;

import fenralix.app.DesignListActivity;

/**
 * The photo-book themes, for a cover of size "CoverSize": a theme opens its cover.
 */
public class PhotoBookThemeMainActivity extends DesignListActivity {

    @Override
    protected String product() {
        return "photobook_theme";
    }

    @Override
    protected void open(JSONObject theme) {
        // Passes the whole theme JSON as "DESIGN" and forwards this screen's "CoverSize", 0 when
        // absent.
        startActivity(new Intent(this, PhotoBookCoverActivity.class).putExtra("DESIGN", theme.toString())
                .putExtra("ThemeTitle", theme.optString("name")).putExtra("ThemeSelected", true)
                .putExtra("CoverSize", getIntent().getIntExtra("CoverSize", 0)));
    }
}
