/*
 * Shows a message dialog with its OK button hidden while an InstagramBookDownloadTask fetches the
 * theme in state, then closes itself when the task ends. state must be set before the dialog is
 * created, since onCreate hands it straight to the task.
 */
package fenralix.app.instagrambook;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.upload.MessageDialog;
import fenralix.app.R;

/**
 * Downloads the cover's theme (state) for the book of count photos, telling which it is; it
 * closes once the theme is downloaded and recorded (confirmed), or when cancelled.
 */
public class InstagramBookDialog extends MessageDialog {
    public InstagramBookCoverActivity activity;
    public int count;
    public InstagramBookState state;

    public InstagramBookDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.btn_ok).setVisibility(View.GONE);
        new InstagramBookDownloadTask(getContext(), state) {
            @Override
            protected void onPostExecute(Void result) {
                // confirmed is true unless status is still 3 after the task, so a theme that came
                // in as 3 and whose file never appeared closes unconfirmed.
                confirmed = state.status != 3;
                dismiss();
            }
        }.execute();
    }
}
