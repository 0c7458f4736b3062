/*
 * Shows a metal frame design with its photos. On save it stores the frame in the cart through
 * FrameCart, copies the first photo into both preview pictures and runs KidsBookActivityHolder.
 * product is static and replaced on every onCreate, so it holds the code from the latest screen.
 */
package fenralix.app.metalframe;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;

import app.download.CodeFormatter;
import app.download.PathConstants;
import fenralix.app.BaseActivity;
import fenralix.app.FrameCart;
import fenralix.app.ProductInfo;
import fenralix.app.R;
import fenralix.app.kidsgom.KidsBookActivityHolder;

/**
 * Sets the photo of a metal frame (product code "ProductCode", design "Design", photos "PHOTOS");
 * the save puts it in the cart (product type 15, a frame of the media) and ends with the cart
 * question.
 */
public class MetalFramePhotoSettingActivity extends BaseActivity {

    public static ProductInfo product;
    /**
     * Starts at 0 and is replaced by each save's result, which the next save receives.
     */
    public long savedId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        product = new ProductInfo();
        product.code = getIntent().getStringExtra("ProductCode");
        JSONObject design = FrameCart.design(this);
        String[] photos = getIntent().getStringArrayExtra("PHOTOS");
        FrameCart.show(findViewById(R.id.page_text), design, "", photos);
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            // The photo paths go in as "items" next to the design's code, with frame type 0.
            savedId = FrameCart.save(this, savedId, 15, design, photos, "items", new JSONArray(Arrays.asList(photos)), "design", FrameCart.code(design), "frameType", 0);
            // PHOTOS must hold at least one path; a null or empty array makes the save fail.
            FrameCart.picture(photos[0], PathConstants.cartDir + savedId + "/01_preview.jpg");
            // The same first photo also becomes the delegate preview for savedId.
            FrameCart.picture(photos[0], CodeFormatter.firstPreviewDelegatePath(savedId));
            new KidsBookActivityHolder(this, 7).execute();
        });
    }
}
