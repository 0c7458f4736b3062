/*
 * Builds slotFilled as a ROWS x COLS grid of false flags, one per frame, and reads GROUP into
 * groupId. The base PhotoPickActivity is constructed with type 7, and handleImageClick forwards a
 * tapped position to toggleSelection. The ok button records the current number of photos in
 * pendingCount before it starts ActivityTask with 4, so the count is fixed before the task runs.
 */
package fenralix.app.canvas;

import android.os.Bundle;

import java.util.ArrayList;

import fenralix.app.R;
import fenralix.app.calendar.ActivityTask;
import fenralix.app.gallery.PhotoPickActivity;

/**
 * Places the photos of the "PHOTOS" extra in the canvas' frames ("ROWS" x "COLS", group "GROUP"):
 * "완료" asks about each photo in turn.
 * A tap (MultiTypeCallback type 7) selects the photo or takes it out of the selection.
 */
public class CanvasFrameSelectImageActivity extends PhotoPickActivity {
    public final ArrayList<ArrayList<Boolean>> slotFilled = new ArrayList<>();
    public int groupId;
    public boolean photoChanged;
    public int pendingCount;

    public CanvasFrameSelectImageActivity() {
        super(7);
    }

    public static void handleImageClick(CanvasFrameSelectImageActivity activity, int position) {
        toggleSelection(activity, position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupId = getIntent().getIntExtra("GROUP", 0);
        // The extras are read again at every loop test. ROWS 2 and COLS 3 give two lists of three
        // FALSE entries, and missing extras give a single frame.
        for (int row = 0; row < getIntent().getIntExtra("ROWS", 1); row++) {
            ArrayList<Boolean> frames = new ArrayList<>();
            for (int column = 0; column < getIntent().getIntExtra("COLS", 1); column++) {
                frames.add(Boolean.FALSE);
            }
            slotFilled.add(frames);
        }
        findViewById(R.id.btn_ok).setOnClickListener(v -> {
            pendingCount = photos.size();
            new ActivityTask(this, 4).execute();
        });
    }
}
