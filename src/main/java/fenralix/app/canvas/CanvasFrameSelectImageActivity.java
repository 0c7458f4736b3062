package fenralix.app.canvas;

import android.os.Bundle;

import java.util.ArrayList;

import fenralix.app.BaseActivity;
import fenralix.app.R;
import fenralix.app.calendar.ActivityTask;
import fenralix.app.photoprint.PhotoData;

/**
 * Places the photos of the "PHOTOS" extra in the canvas' frames ("ROWS" x "COLS", group "GROUP"):
 * "완료" asks about each photo in turn.
 */
public class CanvasFrameSelectImageActivity extends BaseActivity {
    public final ArrayList<ArrayList<Boolean>> slotFilled = new ArrayList<>();
    public final ArrayList<PhotoData> photos = new ArrayList<>();
    public int groupId;
    public boolean photoChanged;
    public int pendingCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_done);
        groupId = getIntent().getIntExtra("GROUP", 0);
        for (int row = 0; row < getIntent().getIntExtra("ROWS", 1); row++) {
            ArrayList<Boolean> frames = new ArrayList<>();
            for (int column = 0; column < getIntent().getIntExtra("COLS", 1); column++) {
                frames.add(Boolean.FALSE);
            }
            slotFilled.add(frames);
        }
        for (String path : getIntent().getStringArrayExtra("PHOTOS")) {
            photos.add(new PhotoData(path));
        }
        findViewById(R.id.btn_ok).setOnClickListener(v -> {
            pendingCount = photos.size();
            new ActivityTask(this, 4).execute();
        });
    }
}
