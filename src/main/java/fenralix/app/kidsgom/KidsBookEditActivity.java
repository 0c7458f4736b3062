package fenralix.app.kidsgom;

import android.os.Bundle;
import android.widget.TextView;

import fenralix.app.BaseActivity;
import fenralix.app.R;
import fenralix.app.photobook.PhotoBookDialogEvent;

/**
 * Edits the kids book of "PAGES" pages; tapping the page number opens the page picker, and the
 * edit stays locked while it is open.
 */
public class KidsBookEditActivity extends BaseActivity {

    public PhotoBookHolder book;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        TextView pageText = findViewById(R.id.page_text);
        book = new PhotoBookHolder(pageText);
        String[] pages = new String[getIntent().getIntExtra("PAGES", 1)];
        for (int i = 0; i < pages.length; i++) {
            pages[i] = String.valueOf(i + 1);
        }
        book.applySelection(0);
        pageText.setOnClickListener(v -> {
            book.editState.locked = true;
            PhotoBookDialogEvent dialog = new PhotoBookDialogEvent(this, book.page, pages);
            dialog.setOnDismissListener(new DialogDismissHandler(book, 2));
            dialog.show();
        });
    }
}
