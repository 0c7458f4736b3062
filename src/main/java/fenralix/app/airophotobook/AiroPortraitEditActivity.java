/*
 * Portrait airo photo book editor. Each photo in the shared selection becomes a one-photo page, in
 * selection order. BookPages lists the pages and the page label follows the tapped page. Save
 * stores the book as product type 12 through BookPages.save, keeping the returned row in savedId.
 * It then shows the cart question, whose dismiss goes to DismissDispatcher type 13. Back shows the
 * leave prompt with DismissListener type 26.
 */
package fenralix.app.airophotobook;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.selection.PhotoSelectionCache;
import app.upload.CartConfirmEvent;
import download.DismissDispatcher;
import fenralix.app.CartHolder;
import fenralix.app.ProductActivity;
import fenralix.app.R;
import fenralix.app.photobook.BookPages;
import fenralix.app.photocard.DismissListener;
import model.PhotoSelection;

/**
 * Edits a portrait airo photo book of the design "DESIGN": its pages, a photo picked each, the
 * first the cover. The save keeps the book in the cart (savedId its row) and offers the cart.
 */
public class AiroPortraitEditActivity extends ProductActivity {

    public long savedId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photobook_edit);
        JSONObject design = BookPages.design(this);
        List<List<String>> pages = new ArrayList<>();
        for (PhotoSelection photo : PhotoSelectionCache.selections) {
            // One path per page. Five selected photos make five pages, the first being the cover.
            pages.add(Collections.singletonList(photo.path));
        }
        TextView pageText = findViewById(R.id.page_text);
        pageText.setText("1");
        // Positions count from 0, so tapping the third page shows "3".
        BookPages.list(this, pages, (parent, view, position, id) -> pageText.setText(String.valueOf(position + 1)));
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            try {
                // The previous savedId is passed in and the returned id kept. The book is stored
                // with its pages, the design's product code, the design code as cover and the airo
                // and wide flags.
                savedId = BookPages.save(this, savedId, 12, design, BookPages.book(pages).put("productCode", design.optString("product_code"))
                        .put("cover", design.optString("code")).put("isAiro", true).put("isAiroWide", design.optBoolean("wide")));
            } catch (JSONException e) {
                // The checked JSONException from put is rethrown unchecked, so a failed build
                // stops before the cart question appears.
                throw new IllegalStateException(e);
            }
            CartConfirmEvent cart = new CartConfirmEvent(this);
            cart.setOnDismissListener(new DismissDispatcher(new CartHolder(this), 13));
            cart.show();
        });
    }

    @Override
    protected Dialog leaveDialog() {
        return leave(new DismissListener(this, 26));
    }
}
