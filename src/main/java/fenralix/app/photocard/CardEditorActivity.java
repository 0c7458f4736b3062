/*
 * Shared editor for card products; subclasses supply the photos, the design folder, the product
 * type and their own card fields. onCreate loads the designs into two parallel lists and applies
 * the first one. The save button writes the cart row through save, then calls saved. save stores
 * the photos, one card each with 1 copy, and the paper type under the chosen design's name and
 * item code.
 */
package fenralix.app.photocard;

import android.os.Bundle;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.archive.ArchiveSession;
import fenralix.app.R;
import fenralix.app.StickerEditorBase;
import fenralix.app.dicabook.StickerItem;

/**
 * The base of the card editors: the cards' photos in the coating chosen ("coating", the paper
 * type), the designs of the server's list for them, the first taken until the user picks one.
 * The save puts the cards in the cart (savedId its row), then asks about the cart.
 */
public abstract class CardEditorActivity extends StickerEditorBase {

    /**
     * Kept index-aligned with designInfo, so designs.indexOf(design) finds the design's server
     * entry.
     */
    public final List<StickerItem> designs = new ArrayList<>();
    /** The designs as the server lists them (name, item code, price), in the order of designs. */
    public final List<JSONObject> designInfo = new ArrayList<>();
    public StickerItem design;
    public List<String> photos;
    /**
     * From the "coating" extra (0 when absent) and saved as "paperType".
     */
    public int paperType;
    /**
     * 0 until the first save; each save passes it and keeps the id returned.
     */
    public long savedId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photos = photos();
        paperType = getIntent().getIntExtra("coating", 0);
        ((TextView) findViewById(R.id.page_text)).setText(photos.size() + "장");
        Goods.loadDesigns(this, product(), previewDir(), list -> {
            for (int i = 0; i < list.length(); i++) {
                JSONObject info = list.optJSONObject(i);
                StickerItem item = new StickerItem(0);
                item.fileName = info.optString("fileName");
                designs.add(item);
                designInfo.add(info);
            }
            // Applies a design only when none was applied before the list arrived, and does
            // nothing when the list is empty.
            if (design == null && !designs.isEmpty()) {
                applyDesign(designs.get(0));
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            save();
            saved();
        });
    }

    public void applyDesign(StickerItem item) {
        design = item;
        showDesign(item.fileName);
    }

    /** Puts the cards in the cart as the upload of productType() reads them. */
    public void save() {
        try {
            // With no design chosen an empty object stands in, so no name or item code comes from
            // a design.
            JSONObject info = design == null ? new JSONObject() : designInfo.get(designs.indexOf(design));
            JSONObject saved = Goods.design(photos);
            JSONArray cards = new JSONArray();
            for (String photo : photos) {
                cards.put(new JSONObject().put("path", photo).put("copies", 1));
            }
            // Writes the photos again under "cells"; for example, two photos give two cards of one
            // copy each.
            saved.put("cells", saved.get("photos")).put("cards", cards).put("paperType", paperType);
            ArchiveSession archive = new ArchiveSession(this);
            savedId = archive.saveCartItem(savedId, productType(), info.optString("name"), info.optString("item_code"), "", card(saved));
            archive.close();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The photos on the cards. */
    protected abstract List<String> photos();

    /** The server folder of the designs. */
    protected abstract String product();

    /** Where the design previews are kept, or null when the list loads them from the server. */
    protected String previewDir() {
        return null;
    }

    protected abstract int productType();

    /** The saved design with the fields of the card type's own. */
    protected abstract JSONObject card(JSONObject saved) throws JSONException;

    /** Tells the user the cards are in the cart. */
    protected abstract void saved();
}
