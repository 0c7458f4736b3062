/*
 * The square print setting screen. Saving runs ProductTask kind 14, whose dismiss case is remapped
 * to 12.
 */
package fenralix.app.photoprint.square;

import fenralix.app.photoprint.PrintSettingActivity;
import fenralix.app.photoprint.id.ProductTask;

/**
 * Sets the photos of a square print.
 */
public class PhotoSettingActivity extends PrintSettingActivity {

    @Override
    protected int typeProduct() {
        return 3;
    }

    @Override
    protected int productType() {
        return 38;
    }

    @Override
    protected void save() {
        new ProductTask(this, 14).execute();
    }
}
