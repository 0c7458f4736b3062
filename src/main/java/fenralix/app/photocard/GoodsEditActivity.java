/*
 * Abstract editor base for banner and button goods. onCreate parses the design from DESIGN_INFO,
 * reads the option index and photo paths, labels the page with the name, option and photo count,
 * and shows the photos. The save button calls save and then the subclass's saved hook, in that
 * order. save writes a preview, builds the cart JSON from Goods.design plus the design's codes,
 * and stores it through ArchiveSession. It keeps the returned row id in savedId so that later
 * saves reuse it.
 */
package fenralix.app.photocard;

import android.os.Bundle;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.archive.ArchiveSession;
import app.download.CodeFormatter;
import fenralix.app.BaseActivity;
import fenralix.app.R;
import fenralix.app.dicabook.DicaBookEditActivity;

/**
 * The base of the banner and button editors: the product ("DESIGN_INFO", as the server lists it)
 * in its option ("OPTION") with the photos picked ("PHOTOS"). The save puts it in the cart with
 * its preview (savedId its row), then the editor's task asks about the cart.
 */
public abstract class GoodsEditActivity extends BaseActivity {

    public JSONObject design;
    public int option;
    public ArrayList<String> photos;
    public long savedId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        try {
            design = new JSONObject(getIntent().getStringExtra("DESIGN_INFO"));
        } catch (JSONException e) {
            // Invalid DESIGN_INFO JSON is rethrown unchecked, so the screen fails at creation
            // instead of showing a broken editor.
            throw new IllegalArgumentException(e);
        }
        option = getIntent().getIntExtra("OPTION", 0);
        // PHOTOS must be present, because Arrays.asList of a null array throws; the copy gives
        // save and Goods a mutable list.
        photos = new ArrayList<>(Arrays.asList(getIntent().getStringArrayExtra("PHOTOS")));
        ((TextView) findViewById(R.id.page_text)).setText(design.optString("name") + " " + design.optJSONArray("options").optString(option)
                + " · 사진 " + photos.size() + "장");
        // List.of wraps the whole photo list as a single element, so showPages receives one page
        // holding every photo.
        DicaBookEditActivity.showPages(findViewById(R.id.pages), List.of(photos), null);
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            // save runs first so savedId is already set when the subclass's task runs.
            save();
            saved();
        });
    }

    /** Puts the product in the cart as the goods upload (type 24) reads it, with its preview. */
    public void save() {
        try {
            // One timestamped path serves two purposes: the preview is written where CodeFormatter
            // maps it, and the same path is stored in the row's "path" field, which keeps the two
            // linked.
            String path = "/edit/goods_" + System.currentTimeMillis() + ".png";
            // The preview comes from photos.get(0), so at least one photo is required.
            Goods.savePreview(photos.get(0), CodeFormatter.toPreviewFilePath(path));
            JSONObject saved = Goods.design(photos).put("colorCode", design.optString("color")).put("designCode", design.optString("code"))
                    .put("optionCode", design.optJSONArray("option_codes").optString(option)).put("path", path);
            ArchiveSession archive = new ArchiveSession(this);
            // savedId starts at 0 and is replaced by the returned id, so a second tap passes the
            // stored id back.
            savedId = archive.saveCartItem(savedId, 24, design.optString("name"), design.optString("item_code"), "", saved);
            archive.close();
        } catch (JSONException | IOException e) {
            // Failures surface as unchecked exceptions, so a failed save never reaches saved().
            throw new IllegalStateException(e);
        }
    }

    /** Runs the editor's task, which asks whether to go to the cart. */
    protected abstract void saved();
}
