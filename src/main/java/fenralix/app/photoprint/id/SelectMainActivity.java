package fenralix.app.photoprint.id;

import fenralix.app.BaseActivity;

/**
 * Picks the photos of a print.
 */
public class SelectMainActivity extends BaseActivity {
}
