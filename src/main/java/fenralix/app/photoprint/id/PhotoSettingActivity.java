/*
 * The ID photo variant of the print setting screen. It counts product.imageCount photos, opens
 * ImageActivity to page through them, and records the first photo's path. A saved id names the
 * print frame picture.
 */
package fenralix.app.photoprint.id;

import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import app.download.PathConstants;
import fenralix.app.R;
import fenralix.app.gallery.PhotoProduct;
import fenralix.app.newphotoframe.PhotoFrameTask;
import fenralix.app.photoprint.PrintSettingActivity;

/**
 * Sets the "IMG_COUNT" photos of an ID photo; a tap on them shows them one by one. The ID photo
 * is printed from its first photo on the print frame of its product's print code.
 */
public class PhotoSettingActivity extends PrintSettingActivity {

    public int imageCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageCount = product.imageCount;
        findViewById(R.id.page_text).setOnClickListener(v -> {
            // The empty check keeps ImageActivity from reading photos[0] of an empty array.
            if (!product.photos.isEmpty()) {
                startActivity(new Intent(this, ImageActivity.class).putExtra("PHOTOS", product.photos.toArray(new String[0])));
            }
        });
    }

    @Override
    protected int typeProduct() {
        return 0;
    }

    @Override
    protected int productType() {
        return 2;
    }

    @Override
    protected JSONObject record() {
        // With no photos, the path recorded is "".
        return PhotoProduct.json("path", product.photos.isEmpty() ? "" : product.photos.get(0));
    }

    @Override
    protected void saved(long id) {
        // An id of 42 names the file outputDir + "printframe_42.png".
        PhotoProduct.picture(PathConstants.outputDir + "printframe_" + id + ".png", product.photos);
    }

    @Override
    protected void save() {
        new PhotoFrameTask(this, 5).execute();
    }
}
