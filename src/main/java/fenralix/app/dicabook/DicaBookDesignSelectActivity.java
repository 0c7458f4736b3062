package fenralix.app.dicabook;

import fenralix.app.BaseActivity;

/**
 * The dicabook design picker.
 */
public class DicaBookDesignSelectActivity extends BaseActivity {
}
