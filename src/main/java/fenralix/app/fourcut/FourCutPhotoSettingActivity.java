package fenralix.app.fourcut;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;

import fenralix.app.BaseActivity;
import fenralix.app.R;
import fenralix.app.calendar.ActivityTask;
import model.UploadItem;

/**
 * The four-cut made of the photos of the "PHOTOS" extra; once saved, it offers the cart, other
 * photos or another four-cut.
 */
public class FourCutPhotoSettingActivity extends BaseActivity {

    public static class FourCutData {
        public final ArrayList<String> photos = new ArrayList<>();
    }

    public static UploadItem uploadItem;
    public final FourCutData data = new FourCutData();
    /** When the four-cut was last saved, 0 when it is to be made again. */
    public long lastTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);
        data.photos.addAll(Arrays.asList(getIntent().getStringArrayExtra("PHOTOS")));
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            lastTime = System.currentTimeMillis();
            new ActivityTask(this, 20).execute();
        });
    }
}
