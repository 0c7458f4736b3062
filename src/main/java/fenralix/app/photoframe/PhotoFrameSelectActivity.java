package fenralix.app.photoframe;

import android.os.Bundle;
import android.widget.TextView;

import org.json.JSONObject;

import app.download.CodeFormatter;
import fenralix.app.BaseActivity;
import fenralix.app.FrameCart;
import fenralix.app.R;
import fenralix.app.newphotoframe.PhotoFrameTask;
import model.UploadItem;

/**
 * Sets the photo of a photo frame: the frame of the "Design" extra with the photo of "PHOTOS". The
 * save puts the frame in the cart (product type 13) and ends with the saved-to-cart choices.
 */
public class PhotoFrameSelectActivity extends BaseActivity {

    public static UploadItem uploadItem;
    public long savedId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        JSONObject design = FrameCart.design(this);
        String[] photos = getIntent().getStringArrayExtra("PHOTOS");
        FrameCart.show(findViewById(R.id.page_text), design, " / " + design.optString("color"), photos);
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            savedId = FrameCart.save(this, savedId, 13, design, photos, "frameType", design.optInt("frame_type"),
                    "colorCode", design.optString("color"), "designCode", design.optString("code"));
            FrameCart.picture(photos[0], CodeFormatter.delegateImagePath(savedId));
            new PhotoFrameTask(this, 3).execute();
        });
    }
}
