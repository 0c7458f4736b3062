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
 * The pages of a photo book (intent extra "PAGE_PATHS", their images), in order: a page is dragged
 * to another place to reorder them, or swiped to the side to delete it. An added page shows in the
 * page list after the page-add notice, unless the notice was turned off. The pages left, in their
 * order, go back to the editor as "PAGE_PATHS" when Back leaves it.
 */
public class PhotoBookPageManageActivity extends BaseActivity {

    public ArrayList<String> pageList = new ArrayList<>();
    public RecyclerView list;
    public ItemSwipeCallback touchCallback;
    public SharedPreferences prefs;
    public PageFragment pageFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_manage);
        if (getIntent().hasExtra("PAGE_PATHS")) {
            pageList.addAll(getIntent().getStringArrayListExtra("PAGE_PATHS"));
        }
        list = findViewById(R.id.page_grid);
        list.setLayoutManager(new GridLayoutManager(this, 2));
        list.setAdapter(new PhotoCellAdapter(pageList, pageList::get));
        touchCallback = new ItemSwipeCallback(new MultiTypeHandler(this, 0));
        new ItemTouchHelper(touchCallback).attachToRecyclerView(list);
        prefs = getSharedPreferences("photobook", MODE_PRIVATE);
        pageFragment = new PageFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.page_container, pageFragment).commitNow();
        findViewById(R.id.btn_add_page).setOnClickListener(v -> {
            pageFragment.pageAdapter.items.add(String.valueOf(pageFragment.pageAdapter.items.size() + 1));
            if (prefs.getBoolean("photobook_pageadd_alarm", true)) {
                PageAddDialogResult dialog = new PageAddDialogResult(this, "페이지가 추가되었습니다.");
                dialog.setOnDismissListener(new OnDismissDispatcher(new PageManageHolder(this), 5));
                dialog.show();
            } else {
                reload();
            }
        });
    }

    @Override
    public void onBackPressed() {
        BookPages.handBack(this, new Intent().putStringArrayListExtra("PAGE_PATHS", pageList));
        super.onBackPressed();
    }

    public void reload() {
        pageFragment.refresh();
    }
}
