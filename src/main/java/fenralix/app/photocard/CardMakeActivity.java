/*
 * Shows a progress bar while a background task steps through the picked photos, then opens the
 * subclass's editor with the same extras. The task reports its progress in made. A main-thread
 * ticker moves the bar one step every 10 ms toward made and launches the editor once the bar
 * reaches 100.
 */
package fenralix.app.photocard;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

import java.util.Arrays;

import fenralix.app.ProductActivity;
import fenralix.app.R;

/**
 * The base of the card make-product screens: the photos picked ("PHOTOS") go on the cards in order,
 * one a card, the bar creeping toward how far the making has come; once it is full the editor
 * opens with them.
 */
public abstract class CardMakeActivity extends ProductActivity {

    public ProgressBar progressBar;
    /** How far the making has come, in percent. */
    public int made;
    private final Handler ticker = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make);
        progressBar = findViewById(R.id.progress);
        productInfo.photos.addAll(Arrays.asList(getIntent().getStringArrayExtra("PHOTOS")));
        productInfo.imageCount = productInfo.photos.size();
        loadTask = new AsyncTask<Void, Integer, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                for (int i = 0; i < productInfo.imageCount; i++) {
                    // Reports the percent after each photo, using integer division: 3 photos
                    // report 33, 66 and 100.
                    publishProgress((i + 1) * 100 / productInfo.imageCount);
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                made = values[0];
            }

            @Override
            protected void onPostExecute(Void result) {
                // Set to 100 even with no photos, when the loop never runs, so the bar always
                // fills.
                made = 100;
            }
        }.execute();
        ticker.post(new Runnable() {
            @Override
            public void run() {
                // Stops ticking once the screen is finishing, so a closed screen opens no editor.
                if (isFinishing()) {
                    return;
                }
                if (progressBar.getProgress() < made) {
                    progressBar.incrementProgressBy(1);
                }
                if (progressBar.getProgress() < 100) {
                    // The bar moves at most 1 per tick, so filling it takes at least 100 ticks of
                    // 10 ms, about a second.
                    ticker.postDelayed(this, 10);
                } else {
                    startActivity(editor().putExtras(getIntent()));
                    finish();
                }
            }
        });
    }

    /** The editor of the cards made. */
    protected abstract Intent editor();
}
