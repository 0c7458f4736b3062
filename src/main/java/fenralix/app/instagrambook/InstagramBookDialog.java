package fenralix.app.instagrambook;

import android.content.Context;

import app.upload.MessageDialog;

/**
 * Tells which theme the cover downloads, for the count of photos of the book.
 */
public class InstagramBookDialog extends MessageDialog {
    public InstagramBookCoverActivity activity;
    public int count;
    public InstagramBookState state;

    public InstagramBookDialog(Context context) {
        super(context);
    }
}
