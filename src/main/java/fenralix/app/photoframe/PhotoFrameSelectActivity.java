/*
 * Frame photo screen. show labels the page through FrameCart.show with the design, its colour and
 * the PHOTOS extra. Save stores the frame with FrameCart.save as type 13, with its frame type,
 * colour and design code, and keeps the row id. It then writes the delegate picture from the first
 * photo and runs PhotoFrameTask with 3. When the photo is changed, onActivityResult replaces the
 * intent and redraws, so later saves read the new design and photos.
 */
package fenralix.app.photoframe;

import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import app.download.CodeFormatter;
import fenralix.app.BaseActivity;
import fenralix.app.FrameCart;
import fenralix.app.R;
import fenralix.app.newphotoframe.PhotoFrameTask;
import model.UploadItem;

/**
 * Sets the photo of a photo frame: the frame of the "Design" extra with the photo of "PHOTOS", or
 * those the photo frames hand back when the photo is changed (request code 12). The save puts the
 * frame in the cart (product type 13) and ends with the saved-to-cart choices.
 */
public class PhotoFrameSelectActivity extends BaseActivity {

    public static UploadItem uploadItem;
    public long savedId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        show();
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            JSONObject design = FrameCart.design(this);
            String[] photos = getIntent().getStringArrayExtra("PHOTOS");
            // savedId starts at 0 and takes the returned id, so saving again passes the same row.
            savedId = FrameCart.save(this, savedId, 13, design, photos, "frameType", design.optInt("frame_type"),
                    "colorCode", design.optString("color"), "designCode", design.optString("code"));
            // Uses photos[0], so PHOTOS must hold at least one path, which DetailViewActivity's
            // single pick supplies.
            FrameCart.picture(photos[0], CodeFormatter.delegateImagePath(savedId));
            new PhotoFrameTask(this, 3).execute();
        });
    }

    private void show() {
        JSONObject design = FrameCart.design(this);
        FrameCart.show(findViewById(R.id.page_text), design, " / " + design.optString("color"), getIntent().getStringArrayExtra("PHOTOS"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12 && resultCode == RESULT_OK) {
            // setIntent replaces the extras that both show and the save button read.
            setIntent(data);
            show();
        }
    }
}
