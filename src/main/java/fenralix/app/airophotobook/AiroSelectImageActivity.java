package fenralix.app.airophotobook;

import fenralix.app.photoprint.SelectImageActivity;
import fenralix.app.photoprint.id.ProductTask;

/**
 * Picks the photos of an airo photo book.
 */
public class AiroSelectImageActivity extends SelectImageActivity {

    @Override
    protected void next() {
        new ProductTask(this, 19).execute();
    }
}
