/*
 * Shows the size of the editor's static page list. The add button appends two empty pages, then
 * either redraws at once or shows a notice whose dismiss listener comes from noticeListener. The
 * notice is shown while the "dicabook_pageadd_alarm" preference is unset or true.
 */
package fenralix.app.dicabook;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import app.upload.PageAddDialogResult;
import fenralix.app.BaseActivity;
import fenralix.app.R;

/**
 * The pages of the book: "추가" adds two, told by a notice until the user turns it off.
 */
public class DicaBookPageManageActivity extends BaseActivity {
    public SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_manage);
        prefs = getSharedPreferences("fenralix_photo", 0);
        reload();
        findViewById(R.id.btn_add).setOnClickListener(v -> {
            DicaBookEditActivity.pages.add(new BookPage());
            DicaBookEditActivity.pages.add(new BookPage());
            // Only a stored false skips the notice and redraws at once; otherwise this method
            // leaves the count unchanged and the notice's listener takes over.
            if (!prefs.getBoolean("dicabook_pageadd_alarm", true)) {
                reload();
                return;
            }
            PageAddDialogResult added = new PageAddDialogResult(this);
            added.setOnDismissListener(noticeListener());
            added.show();
        });
    }

    /**
     * Subclasses override this to pass their own holder and type.
     */
    protected DialogInterface.OnDismissListener noticeListener() {
        return new DicaBookDismissListener(new DicaBookPageManageHolder(this), 3);
    }

    /**
     * Reads the size of the shared list at call time, so pages added elsewhere show on the next
     * call.
     */
    public void reload() {
        ((TextView) findViewById(R.id.text)).setText(DicaBookEditActivity.pages.size() + " 페이지");
    }
}
