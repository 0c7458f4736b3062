/*
 * Shows the cover screen of an Instagram book. When a book extra is passed, onCreate takes the
 * theme and photo count from it; otherwise it takes them from the "state" and "IMG_COUNT" extras.
 * It writes both into the title text. The download button shows a PhotoBookResult dialog whose
 * dismiss goes to DicaBookDismissListener with code 22. The OK button opens
 * InstagramBookMakeProcessActivity with the state and closes this screen.
 */
package fenralix.app.instagrambook;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import fenralix.app.BaseActivity;
import fenralix.app.R;
import fenralix.app.dicabook.DicaBookDismissListener;
import fenralix.app.photobook.CoverHolder;
import fenralix.app.photobook.PhotoBookResult;

/**
 * The cover of the Instagram book of "IMG_COUNT" photos in the theme of the "state" extra (or of
 * the book of the "instagrambook" extra, back from its preview); its theme is downloaded when
 * asked, and "만들기" makes the book. Opened from the cart ("FromCart"), it returns there.
 */
public class InstagramBookCoverActivity extends BaseActivity {

    public static class Product {
        public int count;
    }

    public boolean fromCart;
    public InstagramBookState state;
    public final Product product = new Product();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instagrambook_cover);
        fromCart = getIntent().getBooleanExtra("FromCart", false);
        InstagramBook book = (InstagramBook) getIntent().getSerializableExtra("instagrambook");
        // With neither extra, state is null and setting the text below throws.
        state = book == null ? (InstagramBookState) getIntent().getSerializableExtra("state") : book.theme;
        // For a passed book, the count is the size of its photo list, not its pageCount.
        product.count = book == null ? getIntent().getIntExtra("IMG_COUNT", 0) : book.photos.size();
        ((TextView) findViewById(R.id.text)).setText(state.title + " · 사진 " + product.count + "장");
        findViewById(R.id.btn_download).setOnClickListener(v -> {
            PhotoBookResult theme = new PhotoBookResult(this);
            theme.setOnDismissListener(new DicaBookDismissListener(new CoverHolder(this), 22));
            theme.show();
        });
        findViewById(R.id.btn_ok).setOnClickListener(v -> {
            startActivity(new Intent(this, InstagramBookMakeProcessActivity.class).putExtra("state", state));
            // finish takes the cover off the back stack, so going back from the next screen skips
            // it.
            finish();
        });
    }
}
