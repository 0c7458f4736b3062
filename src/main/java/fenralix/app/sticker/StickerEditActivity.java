package fenralix.app.sticker;

import android.os.Bundle;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.upload.ConfirmDialog;
import app.upload.MoveToCartDialog;
import app.upload.ResultEvent;
import fenralix.app.BaseActivity;
import fenralix.app.R;
import fenralix.app.newcalendar.CalendarHolder;
import fenralix.app.photocard.DismissListener;
import holder.ActivityHolder;

/**
 * Edits the sticker book in book ("FromCart" when opened from the cart, saved as "SavedId"). The
 * design button offers the "DESIGN" book, keeping the photos and stickers; the save ends with
 * the cart question; Back asks before leaving.
 */
public class StickerEditActivity extends BaseActivity {

    public static StickerBook book;
    public static List<StickerPage> pages = new ArrayList<>();
    public boolean fromCart;
    public long savedId;
    public StickerFragment stickerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_edit);
        fromCart = getIntent().getBooleanExtra("FromCart", false);
        savedId = getIntent().getLongExtra("SavedId", 0L);
        stickerFragment = new StickerFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.sticker_container, stickerFragment).commitNow();
        findViewById(R.id.btn_design).setOnClickListener(v -> {
            ResultEvent dialog = new ResultEvent(this, (StickerBook) getIntent().getSerializableExtra("DESIGN"));
            dialog.setOnDismissListener(new DismissListener(new CalendarHolder(pages.get(0).photos, book.stickers, this), 15));
            dialog.show();
        });
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            MoveToCartDialog dialog = new MoveToCartDialog(this);
            dialog.setOnDismissListener(new DismissListener(new ActivityHolder(this), 16));
            dialog.show();
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The sticker list has its view by now.
        initPages();
        showPage(0);
        updateViews();
    }

    @Override
    public void onBackPressed() {
        ConfirmDialog dialog = new ConfirmDialog(this, "편집을 그만두고 나갈까요?", "예", "아니오");
        dialog.setOnDismissListener(new DismissListener(this, 14));
        dialog.show();
    }

    public void initPages() {
        pages = book.getPages();
        stickerFragment.page = book;
    }

    public void showPage(int index) {
        ((TextView) findViewById(R.id.page_text)).setText(String.valueOf(index + 1));
    }

    public void updateViews() {
        ((TextView) findViewById(R.id.sticker_count)).setText(String.valueOf(book.stickers.size()));
        stickerFragment.refresh();
    }
}
