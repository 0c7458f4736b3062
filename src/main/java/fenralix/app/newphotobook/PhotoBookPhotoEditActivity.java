package fenralix.app.newphotobook;

import android.os.Bundle;

import app.download.BitmapUtil;
import fenralix.app.BaseActivity;
import fenralix.app.R;
import fenralix.app.photobook.PageChangeEvent;

/**
 * Edits a photo of a photo book (the "PHOTO" extra); the colour button picks the colour of the
 * photo's frame.
 */
public class PhotoBookPhotoEditActivity extends BaseActivity {

    public final PaintOptions paintOptions = new PaintOptions();
    public PhotoBookImageTouchView touchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_edit_color);
        touchView = findViewById(R.id.touch_view);
        touchView.photo = BitmapUtil.loadBitmap(1024, getIntent().getStringExtra("PHOTO"));
        findViewById(R.id.btn_color).setOnClickListener(v -> {
            PageChangeEvent dialog = new PageChangeEvent(this, "빨강", "파랑", "검정");
            dialog.setOnDismissListener(new OnDismissDispatcher(this, 6));
            dialog.show();
        });
    }

    /** colorIndex -1 is no frame, i is PhotoBookShared.colors[i]. */
    public static class PaintOptions {
        public int colorIndex = -1;
    }
}
