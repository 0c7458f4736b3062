package fenralix.app.dicabook;

import android.os.Bundle;

import java.util.ArrayList;

import fenralix.app.BaseActivity;
import fenralix.app.R;
import fenralix.app.calendar.ActivityTask;
import fenralix.app.photoprint.PhotoData;

/**
 * Places the photos of the "PHOTOS" extra in the book's frames ("ROWS" x "COLS"): "완료" asks
 * about each photo in turn.
 */
public class DicaBookSelectImageActivity extends BaseActivity {
    public final ArrayList<ArrayList<Boolean>> checks = new ArrayList<>();
    public final ArrayList<PhotoData> photos = new ArrayList<>();
    public int nextRow;
    public boolean multiSelect;
    public int pending;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_done);
        for (int row = 0; row < getIntent().getIntExtra("ROWS", 1); row++) {
            ArrayList<Boolean> frames = new ArrayList<>();
            for (int column = 0; column < getIntent().getIntExtra("COLS", 1); column++) {
                frames.add(Boolean.FALSE);
            }
            checks.add(frames);
        }
        for (String path : getIntent().getStringArrayExtra("PHOTOS")) {
            photos.add(new PhotoData(path));
        }
        findViewById(R.id.btn_ok).setOnClickListener(v -> {
            pending = photos.size();
            new ActivityTask(this, pickMode()).execute();
        });
    }

    protected int pickMode() {
        return 6;
    }
}
