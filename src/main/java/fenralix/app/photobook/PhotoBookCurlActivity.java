package fenralix.app.photobook;

import android.os.Bundle;
import android.widget.TextView;

import fenralix.app.BaseActivity;
import fenralix.app.R;
import fenralix.app.newphotobook.OnDismissDispatcher;
import fenralix.app.newphotoframe.PhotoFrameTask;

/**
 * Turns the "PAGES" pages of a photo book; the save ends with the cart question.
 */
public class PhotoBookCurlActivity extends BaseActivity {

    public PageController pageController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        TextView pageText = findViewById(R.id.page_text);
        pageController = new PageController(pageText);
        pageController.showPage(0);
        String[] pages = new String[getIntent().getIntExtra("PAGES", 1)];
        for (int i = 0; i < pages.length; i++) {
            pages[i] = String.valueOf(i + 1);
        }
        pageText.setOnClickListener(v -> {
            pageController.state.loading = true;
            PhotoBookDialogEvent dialog = new PhotoBookDialogEvent(this, 0, pages);
            dialog.setOnDismissListener(new OnDismissDispatcher(pageController, 24));
            dialog.show();
        });
        findViewById(R.id.btn_save).setOnClickListener(v -> new PhotoFrameTask(this, 23).execute());
    }

    /** Whether the page picker is loading. */
    public static class State {
        public boolean loading;
    }
}
