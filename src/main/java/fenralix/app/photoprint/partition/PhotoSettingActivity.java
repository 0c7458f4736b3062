/*
 * The partition print setting screen. Saving runs ProductTask kind 10, which shows the cart-saved
 * dialog with dismiss case 10.
 */
package fenralix.app.photoprint.partition;

import fenralix.app.photoprint.PrintSettingActivity;
import fenralix.app.photoprint.id.ProductTask;

/**
 * Sets the photos of a partition print.
 */
public class PhotoSettingActivity extends PrintSettingActivity {

    @Override
    protected int typeProduct() {
        return 4;
    }

    @Override
    protected int productType() {
        return 0;
    }

    @Override
    protected void save() {
        new ProductTask(this, 10).execute();
    }
}
