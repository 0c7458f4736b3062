/*
 * Reuses the filter photo editor for stickers and changes only what happens when the filter dialog
 * closes, which goes to a DismissListener of type 18.
 */
package fenralix.app.sticker;

import android.content.DialogInterface;

import fenralix.app.photocard.DismissListener;
import fenralix.app.photoprint.FilterEditActivity;

/**
 * Edits a photo of a sticker.
 */
public class StickerPhotoEditActivity extends FilterEditActivity {

    @Override
    protected DialogInterface.OnDismissListener filterListener() {
        return new DismissListener(this, 18);
    }
}
