/*
 * Builds a name sticker: the typed name is drawn over a chosen background thumbnail into a 600 by
 * 225 PNG, which is saved as a cart row. onCreate starts a thread that downloads config.xml, the
 * thumbnail named by each item's "thumb" attribute, and design_list.json. Back on the UI thread it
 * takes as size the design whose "code" equals sizeGroup's name. save reads background, nameText
 * and size, so a save before the list arrives stores empty size fields.
 */
package fenralix.app.namesticker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import app.archive.ArchiveSession;
import app.download.BitmapUtil;
import app.download.PathConstants;
import app.upload.MoveToCartDialog;
import app.upload.StickerListDialog;
import fenralix.app.CartActivity;
import fenralix.app.DesignListActivity;
import fenralix.app.R;
import fenralix.app.StickerEditorBase;
import fenralix.app.dicabook.DicaBookEditActivity;
import fenralix.app.dicabook.StickerItem;

/**
 * The name-sticker editor: the name typed on a background picked from config.xml's group for
 * sizeGroup. On opening it downloads config.xml with the backgrounds' thumbnails and the sizes'
 * list (item code, size code and design type of each size). The save draws the sticker and keeps
 * it in the cart, then asks about the cart.
 */
public class NameStickerEditActivity extends StickerEditorBase {

    /**
     * Base address for config.xml, the thumb folder and design_list.json.
     */
    static final String URL = DesignListActivity.DESIGN_URL + "namesticker_s1/";

    /** The size of the sticker being made. */
    public static SizeGroup sizeGroup = new SizeGroup("small");

    /**
     * Null until applyBackground runs; save then draws only the white fill.
     */
    public StickerItem background;
    public EditText nameText;
    /** The size of sizeGroup in the sizes' list, once downloaded. */
    public JSONObject size = new JSONObject();
    /**
     * 0 before the first save; each save passes it to saveCartItem and keeps the id returned.
     */
    public long savedId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nameText = new EditText(this);
        nameText.setHint("이름");
        ((ViewGroup) findViewById(R.id.sticker_container)).addView(nameText);
        // The page row starts with one empty slot until a background is applied.
        DicaBookEditActivity.showPageRow(findViewById(R.id.pages), 1, Collections.singletonList(null));
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            // The sticker is saved before the question appears, and declining does not undo the
            // save.
            save();
            MoveToCartDialog dialog = new MoveToCartDialog(this);
            dialog.setOnDismissListener(d -> {
                // Only a confirmed answer opens the cart and closes the editor; otherwise editing
                // goes on.
                if (dialog.confirmed) {
                    startActivity(new Intent(this, CartActivity.class));
                    finish();
                }
            });
            dialog.show();
        });
        // The size list lives in app storage; its folder is made before the thread writes there.
        File sizes = new File(getFilesDir(), "designs/namesticker_s1.json");
        sizes.getParentFile().mkdirs();
        new Thread(() -> {
            File config = new File(PathConstants.HOME_PATH + "config.xml");
            // Downloads run on the worker thread; only reading the size list and setting size run
            // on the UI thread.
            BitmapUtil.downloadFile(URL + "config.xml", config.getPath());
            new File(PathConstants.THUMB_PATH).mkdirs();
            try {
                // Parses the file just downloaded; a parse or read failure is printed, skips the
                // thumbnails and still fetches the size list.
                NodeList items = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(config).getElementsByTagName("item");
                for (int i = 0; i < items.getLength(); i++) {
                    String thumb = ((Element) items.item(i)).getAttribute("thumb");
                    // Each item's thumb attribute names both the server file under thumb/ and the
                    // local copy in THUMB_PATH.
                    BitmapUtil.downloadFile(URL + "thumb/" + thumb, PathConstants.THUMB_PATH + thumb);
                }
            } catch (ParserConfigurationException | SAXException | IOException e) {
                e.printStackTrace();
            }
            BitmapUtil.downloadFile(URL + "design_list.json", sizes.getPath());
            // size is set on the UI thread, the same thread the save button runs on.
            runOnUiThread(() -> {
                try {
                    JSONArray list = new JSONObject(BitmapUtil.readText(sizes)).getJSONArray("designs");
                    for (int i = 0; i < list.length(); i++) {
                        // If several designs match, the last one wins. With no match, size stays
                        // an empty object, so save stores empty names and codes and design type 0.
                        if (list.getJSONObject(i).optString("code").equals(sizeGroup.getName())) {
                            size = list.getJSONObject(i);
                        }
                    }
                } catch (IOException | JSONException e) {
                    // A missing or malformed list leaves size unchanged and passes the message to
                    // showDesign.
                    showDesign("디자인 목록을 받지 못했습니다.");
                }
            });
        }).start();
    }

    @Override
    public void openDesignList() {
        StickerListDialog dialog = new StickerListDialog(this);
        dialog.activity = this;
        dialog.items = new ArrayList<>();
        dialog.show();
    }

    public void applyBackground(StickerItem item) {
        // save later draws this background; the page row shows its thumbnail from THUMB_PATH.
        background = item;
        showDesign(item.thumbName);
        DicaBookEditActivity.showPageRow(findViewById(R.id.pages), 1, Collections.singletonList(PathConstants.THUMB_PATH + item.thumbName));
    }

    /**
     * Draws the sticker (the background, the name across it) as its one part, and keeps it as its
     * cart row (product type 27).
     */
    public void save() {
        // The background is stretched to fill all 600 by 225 pixels, whatever its own size.
        Bitmap sticker = Bitmap.createBitmap(600, 225, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(sticker);
        canvas.drawColor(Color.WHITE);
        // A missing background or a thumbnail that cannot be decoded leaves the white fill.
        Bitmap picture = background == null ? null : BitmapFactory.decodeFile(PathConstants.THUMB_PATH + background.thumbName);
        if (picture != null) {
            canvas.drawBitmap(picture, null, new Rect(0, 0, 600, 225), null);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(96);
        paint.setTextAlign(Paint.Align.CENTER);
        // x 300 is half of 600, so CENTER alignment centres the name across the sticker; 145 is
        // the text baseline.
        canvas.drawText(nameText.getText().toString(), 300, 145, paint);
        // The current time in milliseconds keeps names apart, e.g. namesticker_1234.png.
        String fileName = "namesticker_" + System.currentTimeMillis() + ".png";
        new File(PathConstants.stickerDir).mkdirs();
        // try-with-resources closes the stream even when compressing or building the JSON throws.
        try (FileOutputStream out = new FileOutputStream(PathConstants.stickerDir + fileName)) {
            sticker.compress(Bitmap.CompressFormat.PNG, 100, out);
            // The row holds one part naming the PNG, the size's size_code and design_type, and the
            // image's full path.
            JSONObject item = new JSONObject().put("parts", new JSONArray().put(new JSONObject().put("fileName", fileName)))
                    .put("size", size.optString("size_code")).put("designType", size.optInt("design_type"))
                    .put("imagePath", PathConstants.stickerDir + fileName);
            ArchiveSession archive = new ArchiveSession(this);
            // Product type 27 with the size's name and item_code; the returned id replaces
            // savedId.
            savedId = archive.saveCartItem(savedId, 27, size.optString("name"), size.optString("item_code"), "", item);
            archive.close();
        } catch (IOException | JSONException e) {
            // Failures come out as an unchecked IllegalStateException, which the save click
            // handler does not catch.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Wraps the size name that is compared against each design's "code".
     */
    public static final class SizeGroup {

        private final String name;

        public SizeGroup(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
