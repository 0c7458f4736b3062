package fenralix.app.photoprint.id;

import android.os.Bundle;

import fenralix.app.newphotoframe.PhotoFrameTask;
import fenralix.app.photoprint.PrintSettingActivity;

/**
 * Sets the "IMG_COUNT" photos of an ID photo.
 */
public class PhotoSettingActivity extends PrintSettingActivity {

    public int imageCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageCount = getIntent().getIntExtra("IMG_COUNT", 1);
    }

    @Override
    protected void save() {
        new PhotoFrameTask(this, 5).execute();
    }
}
