/*
 * Shows an indeterminate progress screen and starts ActivityTask kind 26, keeping the running task
 * in task. make() builds the book from PhotoSelectionCache.selections and the "state" extra, and
 * stores it in book. Back shows a confirmation dialog whose dismissal is handled by
 * DicaBookDismissListener kind 25.
 */
package fenralix.app.instagrambook;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ProgressBar;

import app.selection.PhotoSelectionCache;
import app.upload.ProgressDismissEvent;
import fenralix.app.BaseActivity;
import fenralix.app.R;
import fenralix.app.calendar.ActivityTask;
import fenralix.app.dicabook.DicaBookDismissListener;
import model.PhotoSelection;

/**
 * Makes the Instagram book of the photos picked, one a page, in the theme of the "state" extra,
 * then shows its preview; leaving asks first.
 */
public class InstagramBookMakeProcessActivity extends BaseActivity {
    public AsyncTask task;
    public InstagramBook book;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make);
        ((ProgressBar) findViewById(R.id.progress)).setIndeterminate(true);
        task = new ActivityTask(this, 26).execute();
    }

    /** The book: a hard cover, and each photo under its own upload name. */
    public void make() {
        InstagramBook made = new InstagramBook();
        made.theme = (InstagramBookState) getIntent().getSerializableExtra("state");
        // One stamp is shared by all photos of this book, so the third photo of a book made at
        // time t gets "ib<t>_2".
        String stamp = "ib" + System.currentTimeMillis() + "_";
        for (PhotoSelection picked : PhotoSelectionCache.selections) {
            InstagramPhoto photo = new InstagramPhoto();
            photo.path = picked.path;
            // The index is the list size before the add, so names run 0, 1, 2 in selection order.
            photo.fileName = stamp + made.photos.size();
            made.photos.add(photo);
        }
        // One page per photo; an empty selection gives 0 pages.
        made.pageCount = made.photos.size();
        made.coverType = 1;
        book = made;
    }

    @Override
    public void onBackPressed() {
        ProgressDismissEvent leave = new ProgressDismissEvent(this, "제작을 중지할까요?");
        leave.setOnDismissListener(new DicaBookDismissListener(this, 25));
        leave.show();
    }
}
