package fenralix.app.instagrambook;

import android.os.Bundle;

import fenralix.app.BaseActivity;
import fenralix.app.R;
import fenralix.app.dicabook.DicaBookDismissListener;
import fenralix.app.fourcut.FourCutActivityHolder;
import fenralix.app.photobook.PhotoBookResult;

/**
 * The cover of the Instagram book of "IMG_COUNT" photos in the theme of the "state" extra; its
 * theme is downloaded when asked. Opened from the cart ("FromCart"), it returns there.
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
        setContentView(R.layout.activity_download);
        fromCart = getIntent().getBooleanExtra("FromCart", false);
        state = (InstagramBookState) getIntent().getSerializableExtra("state");
        product.count = getIntent().getIntExtra("IMG_COUNT", 0);
        findViewById(R.id.btn_download).setOnClickListener(v -> {
            PhotoBookResult theme = new PhotoBookResult(this);
            theme.setOnDismissListener(new DicaBookDismissListener(new FourCutActivityHolder(this), 22));
            theme.show();
        });
    }
}
