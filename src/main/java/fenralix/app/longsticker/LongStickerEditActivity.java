/*
 * Sets up a sticker editor from three sources: the design list in
 * files/designs/longsticker_s1.json, the design code from DesignSteps.design, and the "PHOTOS"
 * extra. Every listed design becomes a DicaBookItem in designs, and the one whose key matches the
 * given code is applied, so its preview shows. Save writes the cart row through save(), then shows
 * MoveToCartDialog, which opens the cart and finishes when confirmed. openDesignList shows the
 * same designs in a LongStickerListDialog, whose taps come back to applyDesign.
 */
package fenralix.app.longsticker;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.archive.ArchiveSession;
import app.download.BitmapUtil;
import app.upload.MoveToCartDialog;
import fenralix.app.CartActivity;
import fenralix.app.R;
import fenralix.app.StickerEditorBase;
import fenralix.app.dicabook.DicaBookEditActivity;
import fenralix.app.dicabook.DicaBookItem;
import fenralix.app.dicabook.StickerItem;
import fenralix.app.newcalendar.DesignSteps;

/**
 * The long-sticker editor: the photos of the "PHOTOS" extra, a sticker part each, on the design
 * of the "DESIGN" extra. Its design is picked from designs (the downloaded design list), shown by
 * their first stickers' previews on the server. The save keeps the sticker in the cart, then asks
 * about the cart.
 */
public class LongStickerEditActivity extends StickerEditorBase {

    /**
     * Filled once in onCreate, in file order; empty when the file could not be read.
     */
    public final List<DicaBookItem> designs = new ArrayList<>();
    /**
     * null until a design is applied, here or from the list dialog.
     */
    public DicaBookItem design;
    public final ArrayList<String> photos = new ArrayList<>();
    public long savedId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String given = DesignSteps.design(this).optString("code");
        try {
            JSONArray list = new JSONObject(BitmapUtil.readText(new File(getFilesDir(), "designs/longsticker_s1.json"))).getJSONArray("designs");
            for (int i = 0; i < list.length(); i++) {
                designs.add(item(list.getJSONObject(i)));
                // If several designs carry the given code, the last one stays applied.
                if (designs.get(i).key.equals(given)) {
                    applyDesign(designs.get(i));
                }
            }
        } catch (IOException | JSONException e) {
            // A read or parse failure shows a notice where the design goes; designs read before
            // the error stay listed.
            showDesign("디자인 목록을 받지 못했습니다.");
        }
        String[] picked = getIntent().getStringArrayExtra("PHOTOS");
        // A missing extra gives no photos and null entries are dropped, so the count shown matches
        // what save() writes.
        for (String photo : picked == null ? new String[0] : picked) {
            if (photo != null) {
                photos.add(photo);
            }
        }
        ((TextView) findViewById(R.id.sticker_count)).setText("스티커 " + photos.size() + "장");
        DicaBookEditActivity.showPageRow(findViewById(R.id.pages), 1, photos);
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            save();
            MoveToCartDialog dialog = new MoveToCartDialog(this);
            dialog.setOnDismissListener(d -> {
                // Only a confirmed dialog leaves the editor; otherwise editing goes on with
                // savedId set.
                if (dialog.confirmed) {
                    startActivity(new Intent(this, CartActivity.class));
                    finish();
                }
            });
            dialog.show();
        });
    }

    /** A design of the list: its code (key), name (group), product (code), price, design code and preview. */
    static DicaBookItem item(JSONObject design) {
        DicaBookItem item = new DicaBookItem();
        item.key = design.optString("code");
        item.group = design.optString("name");
        item.code = design.optString("item_code");
        item.price = design.optInt("price");
        item.designCode = design.optString("design_code");
        StickerItem preview = new StickerItem(0);
        preview.fileName = item.key + ".png";
        item.stickers.add(preview);
        return item;
    }

    @Override
    public void openDesignList() {
        LongStickerListDialog dialog = new LongStickerListDialog(this);
        dialog.activity = this;
        dialog.items = designs;
        dialog.show();
    }

    public void applyDesign(DicaBookItem item) {
        design = item;
        showDesign(item.stickers.get(0).fileName);
    }

    /** Keeps the sticker as its cart row (product type 30): a part of each photo, and the photos. */
    public void save() {
        try {
            JSONArray parts = new JSONArray(), cells = new JSONArray(), files = new JSONArray();
            // One time stamp per save, and cells.length() before each put is the index, so cell
            // names run "ls_<time>_0", "ls_<time>_1" in photo order.
            long time = System.currentTimeMillis();
            for (String photo : photos) {
                parts.put(new JSONObject().put("path", photo).put("quantity", 1));
                cells.put(DesignSteps.photo(photo, "ls_" + time + "_" + cells.length()));
                files.put(photo);
            }
            // The same cells array goes under both "cells" and "photos"; files keeps the plain
            // paths.
            JSONObject sticker = new JSONObject().put("parts", parts).put("cells", cells).put("photos", cells).put("files", files)
                    .put("designCode", design.designCode);
            ArchiveSession archive = new ArchiveSession(this);
            // savedId is 0 on the first save; the returned id is kept and passed again on the next
            // one.
            savedId = archive.saveCartItem(savedId, 30, design.group, design.code, "", sticker);
            archive.close();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
