/*
 * A confirm dialog for a cover theme download that carries the cover screen and spec for its
 * listener.
 */
package fenralix.app.photobook;

import android.content.Context;
import android.os.Bundle;

import app.upload.ConfirmDialog;

/**
 * Starts the download of a cover's theme: shows message, OK leaves confirmed true.
 */
public class DownloadDialog extends ConfirmDialog {

    public boolean cancelable = true;
    public PhotoBookCoverActivity activity;
    public PhotoBookCoverActivity.CoverSpec coverSpec;

    public DownloadDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // cancelable is read when the dialog is first created, so it must be set before the first
        // show.
        setCancelable(cancelable);
    }
}
