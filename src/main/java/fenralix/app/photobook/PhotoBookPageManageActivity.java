/*
 * Lists the pages as one-based labels. While the guide preference is on, a guide dialog shows
 * first, and its dismiss goes to a dispatcher holding this screen.
 */
package fenralix.app.photobook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import fenralix.app.BaseActivity;
import fenralix.app.R;
import fenralix.app.newphotobook.OnDismissDispatcher;

/**
 * Manages the "PAGES" pages of a photo book. Its guide shows first, until turned off; message 0
 * to handler lists the pages.
 */
public class PhotoBookPageManageActivity extends BaseActivity {

    /**
     * Lists the pages for any message; what the message holds is not read.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), message -> {
        showPages();
        return true;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_image);
        // Defaults to true, so the guide shows until the preference is set to false.
        if (getSharedPreferences("fenralix_photo", MODE_PRIVATE).getBoolean("photo_manage_guide", true)) {
            GuideDismissEvent dialog = new GuideDismissEvent(this, "페이지 관리 안내");
            dialog.setOnDismissListener(new OnDismissDispatcher(this, 25));
            dialog.show();
        } else {
            // Posted rather than called, so the list is filled after onCreate returns.
            handler.sendEmptyMessage(0);
        }
    }

    private void showPages() {
        // PAGES of 3 gives "1", "2", "3"; without the extra there is one page.
        String[] pages = new String[getIntent().getIntExtra("PAGES", 1)];
        for (int i = 0; i < pages.length; i++) {
            pages[i] = String.valueOf(i + 1);
        }
        ((ListView) findViewById(R.id.photo_list)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, pages));
    }
}
