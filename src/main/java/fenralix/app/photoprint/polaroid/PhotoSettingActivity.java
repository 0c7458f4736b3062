package fenralix.app.photoprint.polaroid;

import fenralix.app.photoprint.PrintSettingActivity;
import fenralix.app.photoprint.id.ProductTask;

/**
 * Sets the photos of a polaroid print.
 */
public class PhotoSettingActivity extends PrintSettingActivity {

    @Override
    protected void save() {
        new ProductTask(this, 11).execute();
    }
}
