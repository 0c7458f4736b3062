package fenralix.app.newphotoframe;

import android.os.Bundle;

import fenralix.app.ProductActivity;
import fenralix.app.R;
import fenralix.app.kidsgom.KidsBookActivityHolder;

/**
 * Edits a photo frame of "IMG_COUNT" photos; the save ends with the saved-to-cart choices.
 */
public class PhotoFrameEditActivity extends ProductActivity {

    public static FrameSettings frameSettings;
    public long lastTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        productInfo.imageCount = getIntent().getIntExtra("IMG_COUNT", 1);
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            lastTime = System.currentTimeMillis();
            new KidsBookActivityHolder(this, 8).execute();
        });
    }
}
