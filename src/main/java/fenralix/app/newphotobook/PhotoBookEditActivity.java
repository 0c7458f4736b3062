package fenralix.app.newphotobook;

import android.os.Bundle;
import android.widget.TextView;

import java.util.ArrayList;

import app.upload.MessageDialog;
import app.upload.MoveToCartDialog;
import fenralix.app.BaseActivity;
import fenralix.app.R;

/**
 * Edits the pages of a photo book. A "NOTICE" extra is shown before the book loads; the save
 * ends with the cart question.
 */
public class PhotoBookEditActivity extends BaseActivity {

    public static final ArrayList<PageLayout> pageLayouts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        String notice = getIntent().getStringExtra("NOTICE");
        if (notice == null) {
            load();
        } else {
            MessageDialog dialog = new MessageDialog(this, "알림", notice);
            dialog.setOnDismissListener(new OnDismissDispatcher(new LoadHolder(this), 2));
            dialog.show();
        }
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            MoveToCartDialog dialog = new MoveToCartDialog(this);
            dialog.setOnDismissListener(new OnDismissDispatcher(new PhotoBookEditHolder(this), 0));
            dialog.show();
        });
    }

    public void load() {
        showPage(0);
    }

    public void showPage(int index) {
        ((TextView) findViewById(R.id.page_text)).setText(String.valueOf(index + 1));
    }

    /** A page's photo slots; null is an empty frame. */
    public static class PageLayout {
        public final ArrayList<String> slots = new ArrayList<>();
    }
}
