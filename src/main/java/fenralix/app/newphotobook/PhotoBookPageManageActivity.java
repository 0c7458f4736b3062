package fenralix.app.newphotobook;

import android.content.SharedPreferences;
import android.os.Bundle;

import app.upload.PageAddDialogResult;
import fenralix.app.BaseActivity;
import fenralix.app.R;

/**
 * Manages the pages of a photo book. An added page shows in the list after the page-add notice,
 * unless the notice was turned off.
 */
public class PhotoBookPageManageActivity extends BaseActivity {

    public SharedPreferences prefs;
    public PageFragment pageFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_manage);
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

    public void reload() {
        pageFragment.refresh();
    }
}
