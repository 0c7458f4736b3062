/*
 * Pages through the ID photo's "PHOTOS", one photo per page row. The next button shows a confirm
 * dialog only while a later photo exists, and nextImage moves the index on by one.
 */
package fenralix.app.photoprint.id;

import android.os.Bundle;

import java.util.Collections;

import app.upload.ItemDismissEvent;
import fenralix.app.BaseActivity;
import fenralix.app.R;
import fenralix.app.dicabook.DicaBookEditActivity;
import fenralix.app.photocard.DismissListener;

/**
 * Shows the "PHOTOS" of an ID photo one by one ("MODE" is the kind of ID photo); the next button
 * asks before moving on.
 */
public class ImageActivity extends BaseActivity {

    /**
     * Static, so the MODE of the last opened screen is what every reader sees.
     */
    public static int mode;
    public int index;
    private String[] photos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        mode = getIntent().getIntExtra("MODE", 0);
        photos = getIntent().getStringArrayExtra("PHOTOS");
        DicaBookEditActivity.showPageRow(findViewById(R.id.pages), 1, Collections.singletonList(photos[0]));
        findViewById(R.id.btn_next).setOnClickListener(v -> {
            // With 3 photos and index 2, 3 < 3 fails and no dialog appears; this check is what
            // keeps nextImage within photos.
            if (index + 1 < photos.length) {
                ItemDismissEvent dialog = new ItemDismissEvent(this, "다음 사진으로 넘어갈까요?");
                dialog.setOnDismissListener(new DismissListener(this, 4));
                dialog.show();
            }
        });
    }

    public void nextImage() {
        index++;
        // The row number is one-based: after moving to index 1 it shows row 2.
        DicaBookEditActivity.showPageRow(findViewById(R.id.pages), index + 1, Collections.singletonList(photos[index]));
    }
}
