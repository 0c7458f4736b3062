/*
 * Copies the "PHOTOS" extra into CanvasFrameEditActivity.photos and loads FrameCart's design into
 * CanvasFrameEditActivity.design, the static state that the editor reads. It then starts
 * ActivityTask with 5 and keeps it in makeTask. The progress bar's maximum is the photo count and
 * it moves up one for each photo copied, so it is full before the task starts. Back always shows
 * the cancel confirmation, whatever the task's state.
 */
package fenralix.app.canvas;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ProgressBar;

import app.upload.ConfirmDialog;
import download.DismissDispatcher;
import fenralix.app.BaseActivity;
import fenralix.app.FrameCart;
import fenralix.app.R;
import fenralix.app.calendar.ActivityTask;

/**
 * Makes the canvas product of the "Product" extra: lays the photos of "PHOTOS" into the frames of
 * the design ("Design") in order, showing the progress, then opens the editor with the canvas;
 * leaving asks first.
 */
public class CanvasFrameMakeProductActivity extends BaseActivity {

    /**
     * Wraps the code from the "Product" extra; the code is null when that extra is absent.
     */
    public static class Product {
        public final String code;

        Product(String code) {
            this.code = code;
        }
    }

    public Product product;
    public AsyncTask makeTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make);
        product = new Product(getIntent().getStringExtra("Product"));
        String[] photos = getIntent().getStringArrayExtra("PHOTOS");
        ProgressBar progress = findViewById(R.id.progress);
        progress.setMax(photos.length);
        CanvasFrameEditActivity.design = FrameCart.design(this);
        // A fresh array filled element by element, so the editor's array is not the intent's own
        // array.
        CanvasFrameEditActivity.photos = new String[photos.length];
        for (int i = 0; i < photos.length; i++) {
            CanvasFrameEditActivity.photos[i] = photos[i];
            progress.incrementProgressBy(1);
        }
        makeTask = new ActivityTask(this, 5).execute();
    }

    @Override
    public void onBackPressed() {
        ConfirmDialog leave = new ConfirmDialog(this, "제작을 취소할까요?", "예", "아니오");
        leave.setOnDismissListener(new DismissDispatcher(this, 26));
        leave.show();
    }
}
