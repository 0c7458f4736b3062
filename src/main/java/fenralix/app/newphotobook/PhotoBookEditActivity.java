package fenralix.app.newphotobook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import app.upload.MessageDialog;
import app.upload.MoveToCartDialog;
import fenralix.app.BaseActivity;
import fenralix.app.R;
import fenralix.app.photobook.BookPages;

/**
 * Edits the pages of a photo book (pageLayouts, the first its cover) of the design "DESIGN": a
 * page is tapped to show it, and the tools open the screens of its first photo, its texts, the
 * pages and its paper. A "NOTICE" extra is shown before the book loads; the save keeps the book
 * in the cart (savedId its row) and ends with the cart question.
 */
public class PhotoBookEditActivity extends BaseActivity {

    public static final ArrayList<PageLayout> pageLayouts = new ArrayList<>();
    public long savedId;
    /** The page shown. */
    public int page;
    /** The paper, by its index in PathConstants.paperCodes. */
    public int paper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photobook_edit);
        JSONObject design = BookPages.design(this);
        ArrayList<ArrayList<String>> pages = new ArrayList<>();
        ArrayList<String> pagePaths = new ArrayList<>();
        for (PageLayout page : pageLayouts) {
            pages.add(page.slots);
            pagePaths.add(page.slots.isEmpty() ? null : page.slots.get(0));
        }
        BookPages.list(this, pages, (parent, view, position, id) -> showPage(position));
        BookPages.tool(this, R.id.btn_photo_edit, () -> new Intent(this, PhotoBookPhotoEditActivity.class)
                .putExtra("PHOTO", pagePaths.get(page)));
        BookPages.tool(this, R.id.btn_text, () -> BookPages.text(this, PhotoBookInputTextActivity.class, design));
        BookPages.tool(this, R.id.btn_page_manage, () -> new Intent(this, PhotoBookPageManageActivity.class)
                .putExtra("PAGES", pageLayouts.size()).putExtra("PAGE_PATHS", pagePaths));
        paper = design.optInt("paper");
        findViewById(R.id.btn_setting).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_setting).setOnClickListener(v -> startActivityForResult(new Intent(this, PhotoBookSettingActivity.class)
                .putExtra("SETTING", paper).putExtra("SETTINGS", BookPages.names(design.optJSONArray("papers"))), 1));
        String notice = getIntent().getStringExtra("NOTICE");
        if (notice == null) {
            load();
        } else {
            MessageDialog dialog = new MessageDialog(this, "알림", notice);
            dialog.setOnDismissListener(new OnDismissDispatcher(new LoadHolder(this), 2));
            dialog.show();
        }
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            try {
                JSONObject book = BookPages.book(pages).put("productCode", design.optString("product_code")).put("isNewFormat", true)
                        .put("cover", design.optString("code")).put("paperType", paper);
                JSONArray elements = new JSONArray();
                for (int i = 0; i < pages.size(); i++) {
                    elements.put(new JSONObject().put("type", i == 0 ? 1 : 0));
                }
                savedId = BookPages.save(this, savedId, 12, design, book.put("elements", elements));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            MoveToCartDialog dialog = new MoveToCartDialog(this);
            dialog.setOnDismissListener(new OnDismissDispatcher(new PhotoBookEditHolder(this), 0));
            dialog.show();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            paper = data.getIntExtra("SETTING", paper);
        }
    }

    public void load() {
        showPage(0);
    }

    public void showPage(int index) {
        page = index;
        ((TextView) findViewById(R.id.page_text)).setText(String.valueOf(index + 1));
    }

    /** A page's photo slots; null is an empty frame. */
    public static class PageLayout {
        public final ArrayList<String> slots = new ArrayList<>();
    }
}
