/*
 * The wallet print setting screen. Saving runs ProductTask kind 13, which shows the cart-saved
 * dialog with dismiss case 13.
 */
package fenralix.app.photoprint.wallet;

import fenralix.app.photoprint.PrintSettingActivity;
import fenralix.app.photoprint.id.ProductTask;
import fenralix.app.photoprint.id.SelectMainDuplicationActivity;

/**
 * Sets the photos of a wallet print, where a photo may be printed more than once.
 */
public class PhotoSettingActivity extends PrintSettingActivity {

    @Override
    protected int typeProduct() {
        return 1;
    }

    @Override
    protected int productType() {
        return 37;
    }

    @Override
    protected Class<?> picker() {
        // The duplicate-use picker keeps asking until IMG_COUNT selections exist, even with fewer
        // distinct photos.
        return SelectMainDuplicationActivity.class;
    }

    @Override
    protected void save() {
        new ProductTask(this, 13).execute();
    }
}
