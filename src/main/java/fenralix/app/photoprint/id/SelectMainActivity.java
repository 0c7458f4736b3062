/*
 * Picks the print's photos into the shared PhotoSelectionCache.selections. Each photo gets a
 * ChoiceClickListener in items, in photos' order, and a list tap goes to the matching one. next
 * runs a PhotoFrameTask, which leads to ask. ask finishes the screen once nothing is pending and
 * enough selections exist, and otherwise asks about the next waiting photo. "모두 선택" starts the
 * showItem sequence at index 0, and updateSelection shows the count against IMG_COUNT. Subclasses
 * change the ending count, the step kind and the list mapping through neededCount, stepKind and
 * toItemPosition.
 */
package fenralix.app.photoprint.id;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import app.selection.PhotoSelectionCache;
import app.upload.ItemDismissEvent;
import fenralix.app.R;
import fenralix.app.gallery.ChoiceClickListener;
import fenralix.app.newphotoframe.PhotoFrameTask;
import fenralix.app.photocard.DismissListener;
import fenralix.app.photoprint.PhotoData;
import model.PhotoSelection;
import app.download.CopyTask;
import app.stream.MultiTypeHandler;
import fenralix.app.gallery.AlbumImportActivity;
import gallery.ImageClickListener;

/**
 * Picks up to "IMG_COUNT" photos of a print. A tapped photo is asked about; "모두 선택" asks about
 * the photos one after another from the first, until the print has its photos; then the screen
 * closes with RESULT_OK, the photos in the shared selection. A tap on the grid
 * (MultiTypeHandler type 12) selects the photo or takes it out of the selection, selectMode 1
 * ignores taps; a photo of the remote album is imported with CopyTask mode 2.
 */
public class SelectMainActivity extends AlbumImportActivity {

    /**
     * Parallel to photos, so items.get(position) is the tapped photo's listener.
     */
    public final ArrayList<ChoiceClickListener> items = new ArrayList<>();
    public int currentIndex;
    public int totalCount;
    public int maxCount;

    public SelectMainActivity() {
        // Passes tap type 12 up, which tapListener hands to MultiTypeHandler.
        super(12);
    }

    @Override
    protected ImageClickListener tapListener() {
        return new MultiTypeHandler(this, tapType);
    }

    public static void handleImageClick(SelectMainActivity activity, int position) {
        // Only delegates to toggleSelection with the same activity and position.
        toggleSelection(activity, position);
    }

    @Override
    protected CopyTask newCopyTask() {
        return new CopyTask(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without IMG_COUNT the print needs one photo.
        maxCount = getIntent().getIntExtra("IMG_COUNT", 1);
        for (PhotoData photo : photos) {
            items.add(new ChoiceClickListener(this, photo));
        }
        totalCount = items.size();
        ((ListView) findViewById(R.id.photo_list)).setOnItemClickListener((parent, view, position, id) -> items.get(position).onClick(view));
        findViewById(R.id.btn_select_all).setOnClickListener(v -> {
            currentIndex = 0;
            showItem(currentIndex);
        });
        // Shows the starting count, e.g. "0 / 4", before any pick.
        updateSelection();
    }

    @Override
    protected int layout() {
        return R.layout.activity_select_main;
    }

    @Override
    protected void next() {
        new PhotoFrameTask(this, 29).execute();
    }

    /** Asks about the next tapped photo; once none waits and the print has its photos (or every photo there is), the picking ends. */
    @Override
    public void ask(DialogInterface.OnDismissListener listener) {
        // A question still pending always comes first. The screen closes only between questions,
        // once the count is reached.
        if (pendingCount == 0 && PhotoSelectionCache.selections.size() >= neededCount()) {
            finishSelection();
        } else {
            super.ask(listener);
        }
    }

    /** The number of photos that ends the picking: the print's, or every photo there is. */
    protected int neededCount() {
        // A print of 4 from 3 photos needs 3, so picking all three ends it.
        return Math.min(maxCount, totalCount);
    }

    /** The list position of the index-th photo. */
    public int toItemPosition(int index) {
        // The identity here; a subclass may map indexes to other list rows.
        return index;
    }

    public void showItem(int index) {
        ItemDismissEvent dialog = new ItemDismissEvent(this, items.get(toItemPosition(index)).item.path);
        dialog.setOnDismissListener(new DismissListener(this, stepKind()));
        dialog.show();
    }

    protected int stepKind() {
        return 6;
    }

    /**
     * The selection is appended even if the same path is already there. Each call therefore counts
     * once toward neededCount, which lets a duplicate-use print reach its count.
     */
    public void addItem(PhotoData photo) {
        photo.selected = true;
        PhotoSelection selection = new PhotoSelection();
        selection.group = selectionGroup;
        selection.path = photo.path;
        selection.selected = true;
        PhotoSelectionCache.selections.add(selection);
    }

    public void finishSelection() {
        // No data Intent is set; the caller reads the result from the static
        // PhotoSelectionCache.selections.
        setResult(RESULT_OK);
        finish();
    }

    public void updateSelection() {
        ((TextView) findViewById(R.id.text)).setText(PhotoSelectionCache.selections.size() + " / " + maxCount);
    }
}
