/*
 * Edits a tumbler on the shared goods editor with product type 28. onCreate replaces the static
 * product with a fresh ProductInfo whose code is the ProductCode extra. save marks the screen
 * edited and runs ProductTask 23. saved draws the photos into a PNG preview named by the saved id.
 */
package fenralix.app.tumbler;

import android.os.Bundle;

import app.download.PathConstants;
import fenralix.app.ProductInfo;
import fenralix.app.gallery.GoodsEditActivity;
import fenralix.app.gallery.PhotoProduct;
import fenralix.app.photoprint.id.ProductTask;

/**
 * Edits a tumbler (product code "ProductCode"), one photo around it; the save ends with the cart
 * question.
 */
public class TumblerEditActivity extends GoodsEditActivity {

    public static ProductInfo product;
    public boolean edited;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new object is made on every launch, so nothing of an earlier tumbler carries over; the
        // code is null when the extra is missing.
        product = new ProductInfo();
        product.code = getIntent().getStringExtra("ProductCode");
    }

    @Override
    protected int productType() {
        return 28;
    }

    @Override
    protected void saved(long id) {
        // For id 42, the preview path is PREVIEW_DIR followed by 42.png.
        PhotoProduct.picture(PathConstants.PREVIEW_DIR + id + ".png", photos());
    }

    @Override
    protected void save() {
        edited = true;
        new ProductTask(this, 23).execute();
    }
}
