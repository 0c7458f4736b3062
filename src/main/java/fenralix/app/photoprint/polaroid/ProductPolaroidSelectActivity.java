/*
 * Hands the product code "polaroid_s1" and the polaroid PhotoSettingActivity to
 * PrintSelectActivity.
 */
package fenralix.app.photoprint.polaroid;

import fenralix.app.photoprint.PrintSelectActivity;

/**
 * The polaroid prints.
 */
public class ProductPolaroidSelectActivity extends PrintSelectActivity {

    public ProductPolaroidSelectActivity() {
        super("polaroid_s1", PhotoSettingActivity.class);
    }
}
