/*
 * Points the base design picker at the "probook_s1" product and at the probook select and make
 * screens. open goes straight to pick, so a tapped design moves on to photo selection.
 */
package fenralix.app.dicabook.probook;

import org.json.JSONObject;

/**
 * The probook design picker: a design tapped has the photos for its frames picked, then is made.
 */
public class DicaBookDesignSelectActivity extends fenralix.app.dicabook.DicaBookDesignSelectActivity {

    @Override
    protected String product() {
        return "probook_s1";
    }

    @Override
    protected void open(JSONObject design) {
        pick(design);
    }

    @Override
    protected Class<?> selectScreen() {
        return DicaBookSelectImageActivity.class;
    }

    @Override
    protected Class<?> makeScreen() {
        return DicaBookMakeProductActivity.class;
    }
}
