/*
 * Lists the mask designs whose file exists under PathConstants.maskDir. Tapping one stores it in
 * mask, clears the shared photo selection and opens the gallery for a single photo. When the
 * gallery returns OK, the mask and the picked photo are saved as a product and its preview picture
 * is written. A cart dialog then opens, and its dismissal goes to CartHolder. mask is set in open
 * and read in onActivityResult.
 */
package fenralix.app.mask;

import android.content.Intent;

import org.json.JSONObject;

import java.io.File;

import app.download.CodeFormatter;
import app.download.PathConstants;
import app.selection.PhotoSelectionCache;
import app.upload.CartConfirmEvent;
import download.DismissDispatcher;
import fenralix.app.CartHolder;
import fenralix.app.DesignListActivity;
import fenralix.app.gallery.GalleryActivity;
import fenralix.app.gallery.PhotoProduct;

/**
 * The masks of the product code of its "ProductCode" extra: the designs of the mask list whose
 * files the mask update downloaded. A tap takes the mask's photo in the gallery (request code 12);
 * the mask made of it goes to the cart, which it then offers.
 */
public class MaskSelectImageActivity extends DesignListActivity {

    /** The mask design tapped. */
    public JSONObject mask;

    @Override
    protected String product() {
        return "mask_s1";
    }

    @Override
    protected boolean shows(JSONObject design) {
        // A design appears only when its "file" names an existing regular file in the mask
        // directory.
        return new File(PathConstants.maskDir + design.optString("file")).isFile();
    }

    @Override
    protected void open(JSONObject design) {
        mask = design;
        // PhotoSelectionCache.selections is static and shared, so it is cleared before every
        // gallery pick.
        PhotoSelectionCache.selections.clear();
        // One row by one column asks for a single photo; onActivityResult checks for request code
        // 12.
        startActivityForResult(new Intent(this, GalleryActivity.class).putExtra("TYPE", 6).putExtra("ROWS", 1).putExtra("COLS", 1), 12);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12 && resultCode == RESULT_OK) {
            // The returned id names the delegate path that the preview picture is written to.
            long id = PhotoProduct.save(this, 0, 6, mask, PhotoProduct.picked(), new JSONObject());
            PhotoProduct.picture(CodeFormatter.photoPrintDelegatePath(id), PhotoProduct.picked());
            CartConfirmEvent cart = new CartConfirmEvent(this);
            // Dismissing the cart dialog hands control to CartHolder with code 13.
            cart.setOnDismissListener(new DismissDispatcher(new CartHolder(this), 13));
            cart.show();
        }
    }
}
