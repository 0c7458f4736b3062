/*
 * Extends the gallery picker with a ROWS by COLS grid of false checks and a tap type passed to the
 * superclass. Taps go to a MultiTypeHandler built with that type, and handleImageClick toggles the
 * selection at a position. The OK button stores the photo count in pending and starts an
 * ActivityTask with pickMode, which subclasses override.
 */
package fenralix.app.dicabook;

import android.os.Bundle;

import java.util.ArrayList;

import fenralix.app.R;
import fenralix.app.calendar.ActivityTask;
import app.stream.MultiTypeHandler;
import fenralix.app.gallery.PhotoPickActivity;
import gallery.ImageClickListener;

/**
 * Places the photos of the "PHOTOS" extra in the book's frames ("ROWS" x "COLS"): "완료" asks
 * about each photo in turn.
 * A tap (MultiTypeHandler type 7) selects the photo or takes it out of the selection.
 */
public class DicaBookSelectImageActivity extends PhotoPickActivity {
    public final ArrayList<ArrayList<Boolean>> checks = new ArrayList<>();
    public int nextRow;
    public boolean multiSelect;
    public int pending;

    /**
     * The default tap type is 7; subclasses pass their own through the protected constructor.
     */
    public DicaBookSelectImageActivity() {
        this(7);
    }

    protected DicaBookSelectImageActivity(int tapType) {
        super(tapType);
    }

    @Override
    protected ImageClickListener tapListener() {
        return new MultiTypeHandler(this, tapType);
    }

    public static void handleImageClick(DicaBookSelectImageActivity activity, int position) {
        toggleSelection(activity, position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ROWS and COLS default to 1, giving a single unchecked frame; e.g. 2 and 3 give two rows
        // of three false.
        for (int row = 0; row < getIntent().getIntExtra("ROWS", 1); row++) {
            ArrayList<Boolean> frames = new ArrayList<>();
            for (int column = 0; column < getIntent().getIntExtra("COLS", 1); column++) {
                frames.add(Boolean.FALSE);
            }
            checks.add(frames);
        }
        findViewById(R.id.btn_ok).setOnClickListener(v -> {
            // pending is set before the task starts and counts the photos the task will ask about.
            pending = photos.size();
            new ActivityTask(this, pickMode()).execute();
        });
    }

    protected int pickMode() {
        return 6;
    }
}
