/*
 * Builds the book's pages from the "DESIGN" extra's JSON and the shared photo selection, and opens
 * the editor with them. onCreate points the shared ProgressState back at this screen, puts two
 * main-looper handlers on it (built with 0 and 1) and starts an ActivityTask with 8. make fills
 * the static page list the editor reads. done waits until progressValue reaches state.max, then
 * starts the editor with the same DESIGN extra and finishes. Back shows a confirmation whose
 * dismiss listener is given leaveType, which subclasses override.
 */
package fenralix.app.dicabook;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import app.selection.PhotoSelectionCache;
import app.upload.ConfirmDialog;
import fenralix.app.BaseActivity;
import fenralix.app.R;
import fenralix.app.calendar.ActivityTask;
import fenralix.app.photoprint.PhotoData;
import model.PhotoSelection;
import progress.ProgressState;

/**
 * Makes the dicabook of the "DESIGN" extra: its pages ("pages", "slots" frames each) take the
 * photos picked in their frames. The progress creeps toward what the making has reached, and the
 * editor opens once it is full; leaving asks first.
 */
public class DicaBookMakeProductActivity extends BaseActivity {
    public AsyncTask task;
    public ProgressBar progressBar;
    public int progressValue;
    public final ProgressState state = new ProgressState();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make);
        progressBar = findViewById(R.id.progress);
        state.activity = this;
        state.updateHandler = new Handler(Looper.getMainLooper(), new DicaBookProgressHandler(state, 0));
        state.tickHandler = new Handler(Looper.getMainLooper(), new DicaBookProgressHandler(state, 1));
        // The tick handler gets its first message right away, before the task is started.
        state.tickHandler.sendEmptyMessage(0);
        task = new ActivityTask(this, 8).execute();
    }

    @Override
    public void onBackPressed() {
        ConfirmDialog leave = new ConfirmDialog(this, "제작을 취소할까요?", "예", "아니오");
        leave.setOnDismissListener(new DicaBookDismissListener(this, leaveType()));
        leave.show();
    }

    /** Lays the photos picked into the design's pages: a picked photo's row is its page, its column its frame. */
    public void make() {
        JSONObject design;
        // Malformed JSON in DESIGN stops the screen here with an IllegalStateException wrapping
        // the parse error.
        try {
            design = new JSONObject(getIntent().getStringExtra("DESIGN"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        ArrayList<BookPage> pages = new ArrayList<>();
        // optInt gives 0 for a missing key, so a design without "pages" makes no pages and one
        // without "slots" makes empty pages; e.g. pages 3 and slots 2 give three pages of two null
        // frames.
        for (int i = 0; i < design.optInt("pages"); i++) {
            BookPage page = new BookPage();
            for (int j = 0; j < design.optInt("slots"); j++) {
                page.photos.add(null);
            }
            pages.add(page);
        }
        for (PhotoSelection picked : PhotoSelectionCache.selections) {
            // Each selection's row and column must fall inside pages by slots, or get or set
            // throws IndexOutOfBoundsException; a later selection for the same cell replaces an
            // earlier one.
            pages.get(picked.row).photos.set(picked.column, new PhotoData(picked.path));
        }
        // The editor's static page list is replaced as a whole, not merged.
        DicaBookEditActivity.pages = pages;
    }

    /** Opens the editor with the book made, once the progress is full. */
    public void done() {
        // This polls every 10 ms on the progress bar's message queue until the shown progress
        // catches up with the max, so the editor never opens before the bar is full.
        if (progressValue < state.max) {
            progressBar.postDelayed(this::done, 10);
            return;
        }
        startActivity(new Intent(this, DicaBookEditActivity.class).putExtra("DESIGN", getIntent().getStringExtra("DESIGN")));
        finish();
    }

    /**
     * Subclasses return their own value, so the leave dialog's listener can tell which screen is
     * being left.
     */
    protected int leaveType() {
        return 0;
    }
}
