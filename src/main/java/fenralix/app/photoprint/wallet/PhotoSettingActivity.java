package fenralix.app.photoprint.wallet;

import fenralix.app.photoprint.PrintSettingActivity;
import fenralix.app.photoprint.id.ProductTask;

/**
 * Sets the photos of a wallet print.
 */
public class PhotoSettingActivity extends PrintSettingActivity {

    @Override
    protected void save() {
        new ProductTask(this, 13).execute();
    }
}
