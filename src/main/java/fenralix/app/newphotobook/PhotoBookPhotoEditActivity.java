/*
 * Shows the photo of "PHOTO", loaded with a bound of 1024, in a PhotoBookImageTouchView, and holds
 * the picked frame colour in paintOptions. The colour button opens a dialog listing COLORS, whose
 * dismiss goes to OnDismissDispatcher with this screen and 6. On Back the colour index is handed
 * back as FRAME_COLOR.
 */
package fenralix.app.newphotobook;

import android.content.Intent;
import android.os.Bundle;

import app.download.BitmapUtil;
import fenralix.app.BaseActivity;
import fenralix.app.R;
import fenralix.app.photobook.BookPages;
import fenralix.app.photobook.PageChangeEvent;

/**
 * Edits a photo of a photo book (the "PHOTO" extra); the colour button picks the colour of the
 * photo's frame ("FRAME_COLOR", as it opened with), which goes back to the editor when Back leaves it.
 */
public class PhotoBookPhotoEditActivity extends BaseActivity {

    /** The names of the frame colours, by index (PhotoBookShared.colors, FrameColors.COLORS). */
    public static final String[] COLORS = {"빨강", "파랑", "검정"};

    /**
     * Holds the colour index between the dialog and Back.
     */
    public final PaintOptions paintOptions = new PaintOptions();
    public PhotoBookImageTouchView touchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_edit_color);
        touchView = findViewById(R.id.touch_view);
        // A missing path is passed on to loadBitmap as null; the view draws only its border while
        // the photo is null.
        touchView.photo = BitmapUtil.loadBitmap(1024, getIntent().getStringExtra("PHOTO"));
        // Starts at the index the editor sent, or -1 when none was sent.
        paintOptions.colorIndex = getIntent().getIntExtra("FRAME_COLOR", -1);
        findViewById(R.id.btn_color).setOnClickListener(v -> {
            PageChangeEvent dialog = new PageChangeEvent(this, COLORS);
            dialog.setOnDismissListener(new OnDismissDispatcher(this, 6));
            dialog.show();
        });
    }

    @Override
    public void onBackPressed() {
        // Handed back even when unchanged, so the editor gets back at least the colour it sent.
        BookPages.handBack(this, new Intent().putExtra("FRAME_COLOR", paintOptions.colorIndex));
        super.onBackPressed();
    }

    /** colorIndex -1 is no frame, i is PhotoBookShared.colors[i]. */
    public static class PaintOptions {
        public int colorIndex = -1;
    }
}
