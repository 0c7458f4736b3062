package fenralix.app.dicabook.probook;

import fenralix.app.BaseActivity;

/**
 * The probook design picker.
 */
public class DicaBookDesignSelectActivity extends BaseActivity {
}
