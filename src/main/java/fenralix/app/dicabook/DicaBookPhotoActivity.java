/*
 * Lists the "PAGES" names as text rows and keeps a layout index into LAYOUTS and FRAMES. The
 * layout label opens a picker whose dismiss listener (type 2) leads to applyResult. Tapping a row
 * stores it in pendingPage and opens a delete confirmation whose listener gets the screen wrapped
 * in DicaBookActivityHolder. Every refresh rebuilds the rows and hands the page list back through
 * BookPages.handBack, adding LAYOUT only once gridHelper is no longer dirty.
 */
package fenralix.app.dicabook;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import app.upload.ConfirmDialog;
import fenralix.app.BaseActivity;
import fenralix.app.R;
import fenralix.app.newphotobook.NewPhotoBookDialogResult;
import fenralix.app.photobook.BookPages;

/**
 * The pages of the "PAGES" extra, in the layout of "FRAMES" photos a page, laid out as picked
 * from the layout label (a new layout drops the photos picked on the grid); tapping a page offers
 * to delete it. The pages left ("PAGES") and the layout picked ("LAYOUT", once one is) go back to
 * the editor.
 */
public class DicaBookPhotoActivity extends BaseActivity {
    /**
     * LAYOUTS and FRAMES run in parallel: the label at an index goes with the photo count at the
     * same index.
     */
    static final String[] LAYOUTS = {"한 장씩", "두 장씩", "네 장씩"};
    /** The photos a page of each layout holds. */
    static final int[] FRAMES = {1, 2, 4};

    /**
     * Holds the page names the rows are built from and the list that is handed back.
     */
    public static class PageAdapter {
        public final ArrayList<String> items = new ArrayList<>();
    }

    /**
     * selection holds the photos picked on the grid; clearSelection empties it.
     */
    public static class PhotoLoader {
        public final ArrayList<String> selection = new ArrayList<>();

        public void clearSelection() {
            selection.clear();
        }
    }

    /** dirty: the grid waits to be drawn again, as when the screen opens. */
    public static class GridHelper {
        public boolean dirty = true;
    }

    public final PageAdapter adapter = new PageAdapter();
    public final PhotoLoader loader = new PhotoLoader();
    public final GridHelper gridHelper = new GridHelper();
    /**
     * The row last tapped, kept while its delete dialog is open.
     */
    public int pendingPage;
    public int layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_pages);
        // PAGES must be present, since Arrays.asList throws on a null array. The layout that
        // follows is found by searching the sorted FRAMES: a count with no match, such as 3, gives
        // a negative result that Math.max turns into 0.
        adapter.items.addAll(Arrays.asList(getIntent().getStringArrayExtra("PAGES")));
        // The book's layout: the one of its pages' frames ("FRAMES").
        layout = Math.max(0, Arrays.binarySearch(FRAMES, getIntent().getIntExtra("FRAMES", 1)));
        findViewById(R.id.filter).setOnClickListener(v -> {
            NewPhotoBookDialogResult layouts = new NewPhotoBookDialogResult(this, LAYOUTS, layout);
            layouts.setOnDismissListener(new DicaBookDismissListener(this, 2));
            layouts.show();
        });
        refresh();
    }

    public void refresh() {
        ((TextView) findViewById(R.id.filter)).setText(LAYOUTS[layout]);
        LinearLayout list = findViewById(R.id.list);
        list.removeAllViews();
        for (int i = 0; i < adapter.items.size(); i++) {
            TextView page = new TextView(this);
            page.setText(adapter.items.get(i));
            // Each row's listener captures its own copy of the index, because the loop variable
            // keeps changing.
            int index = i;
            page.setOnClickListener(v -> {
                pendingPage = index;
                ConfirmDialog delete = new ConfirmDialog(this, "페이지를 삭제할까요?", "예", "아니오");
                delete.setOnDismissListener(new DicaBookDismissListener(new DicaBookActivityHolder(this), 1));
                delete.show();
            });
            list.addView(page);
        }
        // The grid is clean once a layout was picked (DicaBookDismissListener case 2).
        Intent change = new Intent().putExtra("PAGES", adapter.items.toArray(new String[0]));
        // While the grid is dirty only PAGES goes back, so an untouched screen hands back no
        // layout.
        BookPages.handBack(this, gridHelper.dirty ? change : change.putExtra("LAYOUT", layout));
    }

    /**
     * Takes a LAYOUTS index and redraws; that redraw also hands the layout back if the grid is
     * clean by then.
     */
    public void applyResult(int result) {
        layout = result;
        refresh();
    }
}
