/*
 * The polaroid print setting screen. Saving runs ProductTask kind 11, which shows the cart-saved
 * dialog with dismiss case 11.
 */
package fenralix.app.photoprint.polaroid;

import fenralix.app.photoprint.PrintSettingActivity;
import fenralix.app.photoprint.id.ProductTask;

/**
 * Sets the photos of a polaroid print.
 */
public class PhotoSettingActivity extends PrintSettingActivity {

    @Override
    protected int typeProduct() {
        return 2;
    }

    @Override
    protected int productType() {
        return 39;
    }

    @Override
    protected void save() {
        new ProductTask(this, 11).execute();
    }
}
