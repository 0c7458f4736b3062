package fenralix.app.fourcut;

import fenralix.app.BaseActivity;

/**
 * The four-cut layout picker.
 */
public class FourCutSelectActivity extends BaseActivity {
}
