package fenralix.app.transparentphotocard;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import app.upload.CardListDialog;
import app.upload.MoveToCartDialog;
import fenralix.app.ProductInfo;
import fenralix.app.R;
import fenralix.app.StickerEditorBase;
import fenralix.app.dicabook.StickerItem;
import fenralix.app.photocard.DismissListener;
import holder.ActivityHolder;

/**
 * The transparent-card editor of the pages of card; its design is picked from designs, whose files
 * are in CARD_PATH; the save ends with the cart question.
 */
public class CardEditActivity extends StickerEditorBase {

    public static ProductInfo card;
    public static final ArrayList<String> pages = new ArrayList<>();
    public final List<StickerItem> designs = new ArrayList<>();
    public StickerItem design;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            MoveToCartDialog dialog = new MoveToCartDialog(this);
            dialog.setOnDismissListener(new DismissListener(new ActivityHolder(this), 20));
            dialog.show();
        });
    }

    @Override
    public void openDesignList() {
        CardListDialog dialog = new CardListDialog(this);
        dialog.activity = this;
        dialog.items = designs;
        dialog.show();
    }

    public void applyDesign(StickerItem item) {
        design = item;
        showDesign(item.fileName);
    }
}
