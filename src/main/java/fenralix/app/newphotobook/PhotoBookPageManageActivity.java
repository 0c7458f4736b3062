/*
 * Keeps the book's pages as page-number strings counting from 1, in pageList, which is also the
 * list the grid adapter shows. Numbers start at 1 and run up to the page count. lastNumber only
 * grows, so an added page always gets a number past every page given, and the editor reads such a
 * number as a new empty page. The grid shows each number's first photo from PAGE_PATHS. On Back,
 * pageList in its current order is handed back as PAGE_NUMBERS.
 */
package fenralix.app.newphotobook;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.stream.MultiTypeHandler;
import app.upload.PageAddDialogResult;
import fenralix.app.BaseActivity;
import fenralix.app.R;
import fenralix.app.gallery.PhotoCellAdapter;
import fenralix.app.photobook.BookPages;
import touch.ItemSwipeCallback;

/**
 * The pages of a photo book (intent extras "PAGES", their count, and "PAGE_PATHS", their first
 * photos), by their numbers in pageList, in order. On the grid of their photos a page is dragged to
 * another place to reorder them, or swiped to the side to delete it; the page list below it deletes
 * the page selected. An added page (an empty page, numbered after every page given or added) shows
 * after the page-add notice, unless the notice was turned off. The pages left, by their numbers in
 * their order, go back to the editor as "PAGE_NUMBERS" when Back leaves it.
 */
public class PhotoBookPageManageActivity extends BaseActivity {

    /**
     * The same list object the grid adapter is given, not a copy, so its order at Back is the
     * order handed back.
     */
    public ArrayList<String> pageList = new ArrayList<>();
    /** The highest page number given or added. */
    public int lastNumber;
    public RecyclerView list;
    public ItemSwipeCallback touchCallback;
    public SharedPreferences prefs;
    public PageFragment pageFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_manage);
        // Without PAGE_PATHS no page shows a photo, and PAGES alone sets the count.
        ArrayList<String> paths = getIntent().hasExtra("PAGE_PATHS") ? getIntent().getStringArrayListExtra("PAGE_PATHS") : new ArrayList<>();
        // PAGES defaults to the number of paths; with PAGES 3 the list becomes "1", "2", "3" and
        // lastNumber 3.
        while (lastNumber < getIntent().getIntExtra("PAGES", paths.size())) {
            pageList.add(String.valueOf(++lastNumber));
        }
        list = findViewById(R.id.page_grid);
        list.setLayoutManager(new GridLayoutManager(this, 2));
        list.setAdapter(new PhotoCellAdapter(pageList, position -> {
            int number = Integer.parseInt(pageList.get(position));
            // Numbers past the given paths are added pages and show no photo; with 3 paths, "4"
            // gives null.
            return number <= paths.size() ? paths.get(number - 1) : null;
        }));
        // The swipe callback is given this screen with 0 through MultiTypeHandler.
        touchCallback = new ItemSwipeCallback(new MultiTypeHandler(this, 0));
        new ItemTouchHelper(touchCallback).attachToRecyclerView(list);
        prefs = getSharedPreferences("photobook", MODE_PRIVATE);
        pageFragment = new PageFragment();
        // commitNow adds the fragment at once, before the observer and add button below can reach
        // pageFragment.
        getSupportFragmentManager().beginTransaction().add(R.id.page_container, pageFragment).commitNow();
        // A page dragged or swiped away on the grid moves or goes in the page list too.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // The whole fragment list is redrawn, not just the moved range.
                pageFragment.pageAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                pageFragment.pageAdapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.btn_add_page).setOnClickListener(v -> {
            // The number is taken before the notice, so the page is in the list whether or not the
            // notice shows; after "1" to "3", the next add is "4" even if "3" was deleted.
            pageList.add(String.valueOf(++lastNumber));
            // The notice shows unless the preference was set false, and it is true by default; its
            // dismiss reaches this screen through PageManageHolder with 5.
            if (prefs.getBoolean("photobook_pageadd_alarm", true)) {
                PageAddDialogResult dialog = new PageAddDialogResult(this, "페이지가 추가되었습니다.");
                dialog.setOnDismissListener(new OnDismissDispatcher(new PageManageHolder(this), 5));
                dialog.show();
            } else {
                // With the notice off, the fragment is refreshed at once instead.
                reload();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Handed back before super.onBackPressed closes the screen.
        BookPages.handBack(this, new Intent().putStringArrayListExtra("PAGE_NUMBERS", pageList));
        super.onBackPressed();
    }

    public void reload() {
        pageFragment.refresh();
    }
}
