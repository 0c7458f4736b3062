package fenralix.app.photoframe;

import android.os.Bundle;

import fenralix.app.BaseActivity;
import fenralix.app.R;
import fenralix.app.newphotoframe.PhotoFrameTask;
import model.UploadItem;

/**
 * Sets the photo of a photo frame; the save ends with the saved-to-cart choices.
 */
public class PhotoFrameSelectActivity extends BaseActivity {

    public static UploadItem uploadItem;
    public long savedId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            savedId = System.currentTimeMillis();
            new PhotoFrameTask(this, 3).execute();
        });
    }
}
