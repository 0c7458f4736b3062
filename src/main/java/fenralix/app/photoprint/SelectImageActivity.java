/*
 * Queues tapped photos and asks about them one at a time. onCreate builds the slot table from
 * "SLOTS" and lists the inherited photos by path. A tap calls pick, which calls next only for the
 * first photo of an empty queue. The subclass's task then calls ask, which shows a dialog for the
 * oldest pending photo with the listener that continues the sequence.
 */
package fenralix.app.photoprint;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import app.upload.ImageSelectEvent;
import fenralix.app.R;
import fenralix.app.gallery.PhotoPickActivity;

/**
 * A pick screen that fills a product's photo slots. It lists the photos of the "PHOTOS" extra; the
 * slots are rows of the sizes in the "SLOTS" extra, and "Product" is the group of the selections.
 * A tapped photo waits in line; the screen's task asks about the waiting photos one by one.
 */
public abstract class SelectImageActivity extends PhotoPickActivity {

    /**
     * One row per SLOTS entry, each holding that many false flags: SLOTS {2, 3} gives rows of 2
     * and 3.
     */
    public final ArrayList<ArrayList<Boolean>> slotStates = new ArrayList<>();
    public final ArrayList<PhotoData> waiting = new ArrayList<>();
    public int selectionGroup;
    public int currentRow;
    public boolean applyToAll;
    public int pendingCount;

    protected SelectImageActivity() {
        this(-1);
    }

    protected SelectImageActivity(int tapType) {
        super(tapType);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectionGroup = getIntent().getIntExtra("Product", 0);
        int[] slots = getIntent().getIntArrayExtra("SLOTS");
        // A missing SLOTS extra leaves slotStates empty instead of failing.
        for (int size : slots == null ? new int[0] : slots) {
            ArrayList<Boolean> row = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                row.add(false);
            }
            slotStates.add(row);
        }
        // paths is built in the same order as photos, so a list position maps straight back to
        // photos.get(position).
        String[] paths = new String[photos.size()];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = photos.get(i).path;
        }
        ListView list = findViewById(R.id.photo_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, paths));
        list.setOnItemClickListener((parent, view, position, id) -> pick(photos.get(position)));
    }

    @Override
    protected int layout() {
        return R.layout.activity_select_image;
    }

    public void pick(PhotoData photo) {
        waiting.add(photo);
        // Only the tap that makes the count 1 starts a question; later taps just wait. Taps a then
        // b: a calls next, b raises the count to 2 and starts nothing.
        if (++pendingCount == 1) {
            next();
        }
    }

    /** Runs the screen's task, which calls ask with the screen's dismiss listener. */
    protected abstract void next();

    /** Asks about the next waiting photo, if any. */
    public void ask(DialogInterface.OnDismissListener listener) {
        if (pendingCount > 0) {
            // The pending photos are the last pendingCount entries of waiting: with waiting [a, b,
            // c] and pendingCount 2, this asks about b.
            ImageSelectEvent dialog = new ImageSelectEvent(this, waiting.get(waiting.size() - pendingCount));
            dialog.setOnDismissListener(listener);
            dialog.show();
        }
    }
}
