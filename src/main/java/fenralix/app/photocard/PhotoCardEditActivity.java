/*
 * Configures CardEditorActivity for photo cards. It fixes folder "photocard_s2" and type 26, takes
 * its photos from PHOTOS, and opens PhotoCardListDialog over the loaded designs. It also sets the
 * side count on the saved card and shows the cart confirmation after a save.
 */
package fenralix.app.photocard;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.upload.CartConfirmEvent;
import app.upload.PhotoCardListDialog;
import download.DismissDispatcher;
import fenralix.app.CartHolder;

/**
 * The photo-card editor of the photos ("PHOTOS"), a card each; its design is picked from designs,
 * whose previews are on the server.
 */
public class PhotoCardEditActivity extends CardEditorActivity {

    @Override
    public void openDesignList() {
        PhotoCardListDialog dialog = new PhotoCardListDialog(this);
        // The dialog is given the screen and the designs before show so that it can read them.
        dialog.activity = this;
        dialog.items = designs;
        dialog.show();
    }

    @Override
    protected List<String> photos() {
        String[] photos = getIntent().getStringArrayExtra("PHOTOS");
        // A missing PHOTOS extra gives an empty list instead of failing.
        return photos == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(photos));
    }

    @Override
    protected String product() {
        return "photocard_s2";
    }

    @Override
    protected int productType() {
        return 26;
    }

    /** Two sides a card. */
    @Override
    protected JSONObject card(JSONObject saved) throws JSONException {
        // Five photos, for example, give sizeCode 10.
        return saved.put("sizeCode", photos.size() * 2);
    }

    @Override
    protected void saved() {
        CartConfirmEvent dialog = new CartConfirmEvent(this);
        // The dismissal goes to a DismissDispatcher built with a CartHolder of this screen and
        // code 13.
        dialog.setOnDismissListener(new DismissDispatcher(new CartHolder(this), 13));
        dialog.show();
    }
}
