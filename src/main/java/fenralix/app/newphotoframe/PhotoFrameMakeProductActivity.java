/*
 * Copies every PHOTOS path into productInfo in order, moving the progress bar one step per photo
 * toward a maximum of their count, and records the count as imageCount. When ProductActivity
 * reports the product loaded, it opens the editor with the same extras plus IMG_COUNT, then
 * closes.
 */
package fenralix.app.newphotoframe;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import fenralix.app.ProductActivity;
import fenralix.app.R;
import fenralix.app.newphotobook.OnDismissDispatcher;

/**
 * Makes a photo frame: lays the photos of "PHOTOS" into the frames of the design ("Design") in
 * order, showing the progress, then, once its load task ends, opens the editor with the frame.
 */
public class PhotoFrameMakeProductActivity extends ProductActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make);
        ProgressBar progress = findViewById(R.id.progress);
        String[] photos = getIntent().getStringArrayExtra("PHOTOS");
        // With 3 photos the maximum is 3 and the bar is full after the loop.
        progress.setMax(photos.length);
        for (String photo : photos) {
            productInfo.photos.add(photo);
            progress.incrementProgressBy(1);
        }
        // Counts productInfo.photos, so photos already in it count as well.
        productInfo.imageCount = productInfo.photos.size();
    }

    /** Made: the editor opens with the frame. */
    @Override
    public void loaded() {
        startActivity(new Intent(this, PhotoFrameEditActivity.class).putExtras(getIntent()).putExtra("IMG_COUNT", productInfo.imageCount));
        finish();
    }

    @Override
    protected Dialog leaveDialog() {
        // Leaving goes through a dialog whose dismiss goes to OnDismissDispatcher with this screen
        // and 10.
        return leave(new OnDismissDispatcher(this, 10));
    }
}
