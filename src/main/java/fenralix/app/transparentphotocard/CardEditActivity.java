/*
 * Configures the shared card editor for transparent cards: product code transparentcard_s1, type
 * 25, and previews under CARD_PATH. Its pages come from the static pages list, which
 * CardMakeProductActivity fills before launch. openDesignList shows the inherited designs in a
 * CardListDialog. On save, the card JSON gains a card count and a MoveToCartDialog follows.
 */
package fenralix.app.transparentphotocard;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.download.PathConstants;
import app.upload.CardListDialog;
import app.upload.MoveToCartDialog;
import fenralix.app.ProductInfo;
import fenralix.app.photocard.CardEditorActivity;
import fenralix.app.photocard.DismissListener;
import holder.ActivityHolder;

/**
 * The transparent-card editor of the pages of card (a photo a card); its design is picked from
 * designs, whose files the editor keeps in CARD_PATH; the save ends with the cart question.
 */
public class CardEditActivity extends CardEditorActivity {

    /**
     * Static and set by CardMakeProductActivity.editor, so it holds the last product sent to the
     * editor.
     */
    public static ProductInfo card;
    public static final ArrayList<String> pages = new ArrayList<>();

    @Override
    public void openDesignList() {
        CardListDialog dialog = new CardListDialog(this);
        dialog.activity = this;
        dialog.items = designs;
        dialog.show();
    }

    @Override
    protected List<String> photos() {
        // Returns a copy, so the editor's list can change without altering the shared static
        // pages.
        return new ArrayList<>(pages);
    }

    @Override
    protected String product() {
        return "transparentcard_s1";
    }

    @Override
    protected String previewDir() {
        return PathConstants.CARD_PATH;
    }

    @Override
    protected int productType() {
        return 25;
    }

    @Override
    protected JSONObject card(JSONObject saved) throws JSONException {
        // JSONObject.put returns the same object, so saved itself comes back with cardCount set to
        // the size of the editor's photos field.
        return saved.put("cardCount", photos.size());
    }

    @Override
    protected void saved() {
        MoveToCartDialog dialog = new MoveToCartDialog(this);
        // The dismiss listener gets type 20, with this editor wrapped in an ActivityHolder.
        dialog.setOnDismissListener(new DismissListener(new ActivityHolder(this), 20));
        dialog.show();
    }
}
