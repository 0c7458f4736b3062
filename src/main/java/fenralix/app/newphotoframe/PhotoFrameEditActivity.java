/*
 * Shows a frame design with its photos, taking the image count from IMG_COUNT and the photos from
 * PHOTOS. Each save goes through FrameCart.save with the previous savedId and writes the first
 * photo as the saved product's picture. It then runs KidsBookActivityHolder with 8. A result for
 * request 12 replaces the photos with FrameCart.picked and redraws.
 */
package fenralix.app.newphotoframe;

import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import app.download.CodeFormatter;
import fenralix.app.FrameCart;
import fenralix.app.ProductActivity;
import fenralix.app.R;
import fenralix.app.kidsgom.KidsBookActivityHolder;

/**
 * Edits a photo frame of "IMG_COUNT" photos: the design of "Design" with the photos of "PHOTOS" in
 * its frames. The save puts it in the cart (product type "Product": the frames' framed set, 22)
 * and ends with the saved-to-cart choices; photos picked again (request code 12) take the frames.
 */
public class PhotoFrameEditActivity extends ProductActivity {

    public static FrameSettings frameSettings;
    /**
     * 0 until the first save, then the time of the latest save.
     */
    public long lastTime;
    public long savedId;
    public String[] photos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        productInfo.imageCount = getIntent().getIntExtra("IMG_COUNT", 1);
        JSONObject design = FrameCart.design(this);
        photos = getIntent().getStringArrayExtra("PHOTOS");
        FrameCart.show(findViewById(R.id.page_text), design, "", photos);
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            if (lastTime == 0) {
                // Made again (its photos picked anew): a product of its own.
                savedId = 0;
            }
            lastTime = System.currentTimeMillis();
            // savedId carries over between saves, so each later save is given the id the one
            // before it returned.
            savedId = FrameCart.save(this, savedId, productInfo.productType, design, photos, "design", FrameCart.code(design));
            // Reads photos[0], so PHOTOS must hold at least one photo.
            FrameCart.picture(photos[0], CodeFormatter.bookDelegatePath(savedId));
            new KidsBookActivityHolder(this, 8).execute();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12 && resultCode == RESULT_OK) {
            // Only an OK result replaces the photos; the design is read again for the redraw.
            photos = FrameCart.picked();
            FrameCart.show(findViewById(R.id.page_text), FrameCart.design(this), "", photos);
        }
    }
}
