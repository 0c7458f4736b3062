/*
 * A page picker that passes its starting index and page labels straight to OptionDialogResult and
 * adds nothing of its own.
 */
package fenralix.app.photobook;

import android.content.Context;

import app.upload.OptionDialogResult;

/**
 * Picks a page of a book; index starts at the page shown, so Back keeps it.
 */
public class PhotoBookDialogEvent extends OptionDialogResult {

    public PhotoBookDialogEvent(Context context, int page, String... pages) {
        super(context, page, pages);
    }
}
