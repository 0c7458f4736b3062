package fenralix.app.dicabook;

import android.os.Bundle;

import java.util.ArrayList;

import app.upload.MoveToCartDialog;
import download.DismissDispatcher;
import fenralix.app.BaseActivity;
import fenralix.app.R;

/**
 * The dicabook editor over its pages. Once saved, it offers the cart; an empty frame left
 * behind can be jumped to.
 */
public class DicaBookEditActivity extends BaseActivity {
    public static ArrayList<BookPage> pages = new ArrayList<>();
    public int page;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            MoveToCartDialog saved = new MoveToCartDialog(this);
            saved.setOnDismissListener(new DismissDispatcher(new DicaBookEditHolder(this), 29));
            saved.show();
        });
    }

    public void showPage(int page) {
        this.page = page;
    }
}
