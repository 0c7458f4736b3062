/*
 * Hands the product code "idphoto_s1" and the ID PhotoSettingActivity to PrintSelectActivity.
 */
package fenralix.app.photoprint.id;

import fenralix.app.photoprint.PrintSelectActivity;

/**
 * The ID photos.
 */
public class ProductIDSelectActivity extends PrintSelectActivity {

    public ProductIDSelectActivity() {
        super("idphoto_s1", PhotoSettingActivity.class);
    }
}
