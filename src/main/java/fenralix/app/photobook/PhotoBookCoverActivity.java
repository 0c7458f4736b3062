/*
 * Shows a theme's cover, and the next button asks whether to download the theme. The dismiss
 * dispatcher, which holds this screen, may post to handler, and handler runs download. download
 * fetches the theme's picture on a worker thread, shows it on the cover and opens the photo picker
 * for the theme's photo count. The picked paths replace PhotoBookShared.pendingPhotos, the curl
 * screen opens with this screen's extras, and this screen finishes.
 */
package fenralix.app.photobook;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import org.json.JSONObject;

import java.io.File;

import app.download.BitmapUtil;
import fenralix.app.BaseActivity;
import fenralix.app.DesignListActivity;
import fenralix.app.R;
import fenralix.app.newphotobook.OnDismissDispatcher;

/**
 * The cover of a photo book with the theme "ThemeTitle" ("ThemeSelected" when the user chose it,
 * size "CoverSize", of the design "DESIGN"). The next button asks whether to download the theme;
 * state 2 with a message to handler starts the download. The downloaded theme shows on the cover,
 * and the book's photos are picked for it, one a page.
 */
public class PhotoBookCoverActivity extends BaseActivity {

    public final CoverOptions coverOptions = new CoverOptions();
    public final CoverSpec coverSpec = new CoverSpec();
    /**
     * Runs download for any message it gets; the message's contents are not read.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), message -> {
        download();
        return true;
    });
    public boolean themeSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cover);
        coverSpec.title = getIntent().getStringExtra("ThemeTitle");
        themeSelected = getIntent().getBooleanExtra("ThemeSelected", false);
        coverOptions.size = getIntent().getIntExtra("CoverSize", 0);
        findViewById(R.id.btn_next).setOnClickListener(v -> {
            PhotoBookResult dialog = new PhotoBookResult(this);
            dialog.setOnDismissListener(new OnDismissDispatcher(new CoverHolder(this), 22));
            dialog.show();
        });
    }

    /** Downloads the theme's cover picture from the theme list's folder, then asks for the photos. */
    public void download() {
        JSONObject theme = BookPages.design(this);
        // Saved in the app's files dir as photobook_theme/<code>.png, the same relative path used
        // on the server.
        File file = new File(getFilesDir(), "photobook_theme/" + theme.optString("code") + ".png");
        // Creates the folder first so the download has somewhere to write.
        file.getParentFile().mkdirs();
        new Thread(() -> {
            BitmapUtil.downloadFile(DesignListActivity.DESIGN_URL + "photobook_theme/" + file.getName(), file.getPath());
            // Decoding and starting the picker go back to the UI thread, because views may only be
            // touched there.
            runOnUiThread(() -> {
                ((ImageView) findViewById(R.id.cover_image)).setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
                // Asks for the theme's "photos" count (1 when absent) and reports back under
                // request code 1.
                startActivityForResult(new Intent(this, PhotoSelectMainActivity.class).putExtra("IMG_COUNT", theme.optInt("photos", 1)), 1);
            });
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            PhotoBookShared.pendingPhotos.clear();
            PhotoBookShared.pendingPhotos.addAll(data.getStringArrayListExtra("PHOTOS"));
            // Carries every extra this screen got, DESIGN included, plus the page count. Finishing
            // keeps back from returning to the cover.
            startActivity(new Intent(this, PhotoBookCurlActivity.class).putExtras(getIntent()).putExtra("PAGES", PhotoBookShared.pendingPhotos.size()));
            finish();
        }
    }

    public static class CoverOptions {
        public int state;
        public int size;
    }

    public static class CoverSpec {
        public String title;
    }
}
