package fenralix.app.kidsgom;

import android.os.Bundle;
import android.widget.TextView;

import app.upload.ConfirmDialog;
import fenralix.app.BaseActivity;
import fenralix.app.R;
import fenralix.app.dicabook.DicaBookDismissListener;
import fenralix.app.photobook.PhotoBookDialogEvent;

/**
 * The kids book editor for the product of the "Product" extra, of "PAGES" pages: tapping the page
 * number opens the page picker, and the edit stays locked while it is open; saving offers the
 * cart; leaving asks first and returns to the cart when opened from it ("FromCart"), else to the
 * designs.
 */
public class KidsBookEditActivity extends BaseActivity {

    public static class ProductHolder {
        public String product;
    }

    public boolean fromCart;
    public final ProductHolder productHolder = new ProductHolder();
    public PhotoBookHolder book;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        fromCart = getIntent().getBooleanExtra("FromCart", false);
        productHolder.product = getIntent().getStringExtra("Product");
        findViewById(R.id.btn_save).setOnClickListener(v -> new KidsBookActivityHolder(this, 30).execute());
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

    @Override
    public void onBackPressed() {
        ConfirmDialog leave = new ConfirmDialog(this, "편집을 그만할까요?", "예", "아니오");
        leave.setOnDismissListener(new DicaBookDismissListener(this, 28));
        leave.show();
    }
}
