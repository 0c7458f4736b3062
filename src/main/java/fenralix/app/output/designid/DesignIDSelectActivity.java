package fenralix.app.output.designid;

import fenralix.app.BaseActivity;

/**
 * The ID-photo designs.
 */
public class DesignIDSelectActivity extends BaseActivity {
}
