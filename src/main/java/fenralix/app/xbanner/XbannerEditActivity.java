/*
 * Uses the shared goods editor for an x-banner and, once saved, runs a ProductTask of type 24.
 */
package fenralix.app.xbanner;

import fenralix.app.photocard.GoodsEditActivity;
import fenralix.app.photoprint.id.ProductTask;

/**
 * Edits an x-banner of the size chosen; the save ends with the cart question.
 */
public class XbannerEditActivity extends GoodsEditActivity {

    @Override
    protected void saved() {
        new ProductTask(this, 24).execute();
    }
}
