/*
 * Album pick screen for photo packs. onCreate loads the product's pack record on a background
 * thread and stores it in pack on the UI thread, and taps toggle photos in selected. makePack
 * needs that record and checks that enough photos are selected. It then inserts the "product"
 * design into PHOTOPACK_DESIGN and writes the "pack" pages to pack_<recordId>.json. Finally it
 * saves a type 7 cart row referencing both, writes the delegate picture and shows the cart
 * confirmation.
 */
package fenralix.app.photopack;

import android.content.ContentValues;
import android.os.Bundle;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.List;

import app.archive.ArchiveSession;
import app.download.BitmapUtil;
import app.download.CodeFormatter;
import app.download.CopyTask;
import app.upload.CartConfirmEvent;
import download.DismissDispatcher;
import fenralix.app.CartHolder;
import fenralix.app.R;
import fenralix.app.gallery.AlbumImportActivity;
import fenralix.app.gallery.PhotoProduct;
import gallery.ImageClickListener;

/**
 * The photo pack's pick screen (CopyTask mode 1). A tap on the grid selects a photo or takes it
 * out. Opened for the product ("ProductCode": the first pack of its list on the server), "완료"
 * makes the pack of the photos selected: its design goes to the pack design store, its pages'
 * designs to a file, the pack to the cart, which it then offers.
 */
public class PhotoPackSelectImageActivity extends AlbumImportActivity {

    /** The pack made here: "count" photos, the design record ("product") and pages ("pack"). */
    public JSONObject pack;

    public PhotoPackSelectImageActivity() {
        super(-1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String code = getIntent().getStringExtra("ProductCode");
        if (code != null) {
            new Thread(() -> {
                // The folder is the code plus "_s1". pack stays null until this thread returns, so
                // an early tap on 완료 shows the toast with a count of 0.
                JSONObject loaded = PhotoProduct.load(this, code + "_s1");
                runOnUiThread(() -> pack = loaded);
            }).start();
        }
        // Without ProductCode pack stays null, and makePack always stops at the toast.
        findViewById(R.id.btn_ok).setOnClickListener(v -> makePack());
    }

    @Override
    protected int layout() {
        return R.layout.activity_pack_select;
    }

    @Override
    protected ImageClickListener tapListener() {
        // Each tap toggles the photo at position into or out of the selection.
        return position -> toggleSelection(this, position);
    }

    /** Its photos are selected on the grid: nothing to ask. */
    @Override
    protected void next() {
    }

    @Override
    protected CopyTask newCopyTask() {
        return new CopyTask(this);
    }

    /** Called once the imported photo is returned and the screen finishing: it closes without animation. */
    public void onImportFinished() {
        // Passing 0 for both animations makes the closing transition run without animation.
        overridePendingTransition(0, 0);
    }

    private void makePack() {
        int count = pack == null ? 0 : pack.optInt("count");
        // Extra photos are allowed and only the first count are used in the order of selected, so
        // with count 4 and six selected the first four go in.
        if (pack == null || selected.size() < count) {
            Toast.makeText(this, "사진을 " + count + "장 골라 주세요.", Toast.LENGTH_SHORT).show();
            return;
        }
        List<String> photos = selected.subList(0, count);
        ArchiveSession archive = new ArchiveSession(this);
        archive.open();
        ContentValues design = new ContentValues();
        design.put("design", pack.optJSONObject("product").toString());
        // The inserted row id names the pages file and goes into the cart row, which links the
        // three records; the archive is opened just before the insert and closed right after.
        long recordId = archive.database.insert("PHOTOPACK_DESIGN", null, design);
        archive.close();
        File pages = new File(getFilesDir(), "pack_" + recordId + ".json");
        try {
            // A write failure is rethrown unchecked after the design row has already been
            // inserted.
            BitmapUtil.writeText(pages, pack.optJSONObject("pack").toString());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // Passes 0 as the row id instead of a kept id; "products" lists the pack's code.
        long id = PhotoProduct.save(this, 0, 7, pack, photos, PhotoProduct.json("recordId", recordId, "packSource", pages.getPath(),
                "products", new JSONArray().put(pack.optString("code"))));
        // The delegate picture is written at the path derived from the returned id.
        PhotoProduct.picture(CodeFormatter.packDelegatePath(id), photos);
        CartConfirmEvent cart = new CartConfirmEvent(this);
        cart.setOnDismissListener(new DismissDispatcher(new CartHolder(this), 13));
        cart.show();
    }
}
