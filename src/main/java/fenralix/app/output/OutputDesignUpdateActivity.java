/*
 * Runs between choosing a design and making the print. A background thread fetches the design's
 * layout file into app storage, copies its slots array into the design, and hands the result back
 * to the UI thread. The UI thread then starts the make screen or reports failure.
 */
package fenralix.app.output;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import app.download.BitmapUtil;
import fenralix.app.DesignListActivity;
import fenralix.app.ProductActivity;
import fenralix.app.R;
import fenralix.app.newphotobook.OnDismissDispatcher;

/**
 * Updates the design of an output print ("DESIGN"): downloads its page layout (the photo slots of
 * each page, "slots") from the server, then makes the output on it.
 */
public class OutputDesignUpdateActivity extends ProductActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make);
        String given = getIntent().getStringExtra("DESIGN");
        // Without a design nothing is fetched, and the screen stays as laid out.
        if (given == null) {
            return;
        }
        new Thread(() -> {
            JSONObject design;
            try {
                design = new JSONObject(given);
                // For code a1 the layout is kept at designs/output_a1.json under the app's files
                // directory; its folder is made first.
                File layout = new File(getFilesDir(), "designs/output_" + design.optString("code") + ".json");
                layout.getParentFile().mkdirs();
                BitmapUtil.downloadFile(DesignListActivity.DESIGN_URL + "output_s1/" + design.optString("code") + ".json", layout.getPath());
                design.put("slots", new JSONObject(BitmapUtil.readText(layout)).getJSONArray("slots"));
            } catch (IOException | JSONException e) {
                // Any download or parse failure becomes a null design, which made reports with a
                // toast.
                design = null;
            }
            // A separate final copy is needed because the lambda cannot capture the reassigned
            // design.
            JSONObject updated = design;
            runOnUiThread(() -> made(updated));
        }).start();
    }

    private void made(JSONObject design) {
        // The user may have left while the download ran; then nothing more happens.
        if (isFinishing()) {
            return;
        }
        if (design == null) {
            Toast.makeText(this, "디자인을 받지 못했습니다.", Toast.LENGTH_SHORT).show();
            return;
        }
        ((ProgressBar) findViewById(R.id.progress)).setProgress(100);
        startActivity(new Intent(this, OutputMakeProductActivity.class).putExtra("DESIGN", design.toString())
                .putExtra("Product", productInfo.productType));
        // Finishing keeps Back from returning to this fetch screen.
        finish();
    }

    @Override
    protected Dialog leaveDialog() {
        return leave(new OnDismissDispatcher(this, 12));
    }
}
