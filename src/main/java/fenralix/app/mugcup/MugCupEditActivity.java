/*
 * Fills GoodsEditActivity for a mug cup: product type 24, and a record holding a fresh preview
 * path into which saved draws the photos. save only sets saveRequired and runs
 * KidsBookActivityHolder.
 */
package fenralix.app.mugcup;

import android.os.Bundle;

import org.json.JSONObject;

import app.download.PathConstants;
import fenralix.app.ProductInfo;
import fenralix.app.gallery.GoodsEditActivity;
import fenralix.app.gallery.PhotoProduct;
import fenralix.app.kidsgom.KidsBookActivityHolder;

/**
 * Edits a mug cup (product code "ProductCode"), one photo around it; the save ends with the cart
 * question.
 */
public class MugCupEditActivity extends GoodsEditActivity {

    public static ProductInfo product;
    public boolean saveRequired;
    /** The mug's preview, the picture its upload sends (named by the design's "path"). */
    private String preview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // product is static and replaced on every onCreate.
        product = new ProductInfo();
        product.code = getIntent().getStringExtra("ProductCode");
    }

    @Override
    protected int productType() {
        return 24;
    }

    @Override
    protected JSONObject record() {
        // The path is rebuilt from the current time on each call, and saved reads the field, so
        // saved must follow the record of the same save; time 1234 gives PREVIEW_DIR +
        // "mugcup_1234.png".
        preview = PathConstants.PREVIEW_DIR + "mugcup_" + System.currentTimeMillis() + ".png";
        return PhotoProduct.json("path", preview);
    }

    @Override
    protected void saved(long id) {
        PhotoProduct.picture(preview, photos());
    }

    @Override
    protected void save() {
        saveRequired = true;
        new KidsBookActivityHolder(this, 9).execute();
    }
}
