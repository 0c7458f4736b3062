/*
 * Shows one theme from the "state" extra with its download progress. With status 3, the buy button
 * becomes a download button that runs an InstagramBookDownloadTask, and the other button stays
 * hidden until the task marks the state downloaded. Otherwise buy clears the shared photo
 * selection and opens the gallery (TYPE 8) for request 12. An OK result opens
 * InstagramBookCoverActivity with the theme and the selection's size, and the other button only
 * shows a confirmation handed to DicaBookDismissListener kind 26.
 */
package fenralix.app.instagrambook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import app.selection.PhotoSelectionCache;
import app.upload.ProgressDismissEvent;
import fenralix.app.BaseActivity;
import fenralix.app.R;
import fenralix.app.dicabook.DicaBookDismissListener;
import fenralix.app.gallery.GalleryActivity;

/**
 * An Instagram book theme (the "state" extra). Downloaded, its button applies it: the photos of
 * the book are picked one by one (GalleryActivity, request 12), then its cover opens; its delete
 * button deletes it. Not downloaded, the button downloads it.
 */
public class InstagramBookThemeDetailViewActivity extends BaseActivity {
    public InstagramBookState state;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instagrambook_theme);
        // This screen's own state; a download here updates it, and it is what the cover screen
        // later receives.
        state = (InstagramBookState) getIntent().getSerializableExtra("state");
        ProgressBar progress = findViewById(R.id.instagrambook_download_progress);
        progress.setProgress(state.progress);
        findViewById(R.id.instagrambook_download_button).setOnClickListener(v -> {
            ProgressDismissEvent delete = new ProgressDismissEvent(this, "테마를 삭제할까요?");
            delete.setOnDismissListener(new DicaBookDismissListener(this, 26));
            delete.show();
        });
        Button buy = findViewById(R.id.instagrambook_buy_button);
        // The label and hidden button are set once here; a successful download flips them in
        // onPostExecute.
        if (state.status == 3) {
            buy.setText("다운로드");
            findViewById(R.id.instagrambook_download_button).setVisibility(View.GONE);
        }
        buy.setOnClickListener(v -> {
            if (state.status != 3) {
                // Cleared so the gallery starts empty and IMG_COUNT later counts only this pick.
                PhotoSelectionCache.selections.clear();
                startActivityForResult(new Intent(this, GalleryActivity.class).putExtra("TYPE", 8), 12);
                return;
            }
            new InstagramBookDownloadTask(this, state) {
                @Override
                protected void onPostExecute(Void result) {
                    // Progress is shown whether or not the download worked; a failure leaves
                    // status 3, so the next tap downloads again.
                    progress.setProgress(state.progress);
                    progress.setVisibility(View.VISIBLE);
                    if (state.status != 3) {
                        buy.setText(R.string.theme_apply);
                        findViewById(R.id.instagrambook_download_button).setVisibility(View.VISIBLE);
                    }
                }
            }.execute();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12 && resultCode == RESULT_OK) {
            startActivity(new Intent(this, InstagramBookCoverActivity.class).putExtra("state", state)
                    .putExtra("IMG_COUNT", PhotoSelectionCache.selections.size()));
        }
    }
}
