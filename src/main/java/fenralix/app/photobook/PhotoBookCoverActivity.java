package fenralix.app.photobook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import fenralix.app.BaseActivity;
import fenralix.app.R;
import fenralix.app.fourcut.FourCutActivityHolder;
import fenralix.app.newphotobook.OnDismissDispatcher;

/**
 * The cover of a photo book with the theme "ThemeTitle" ("ThemeSelected" when the user chose it,
 * size "CoverSize"). The next button asks whether to download the theme; state 2 with a message
 * to handler starts the download.
 */
public class PhotoBookCoverActivity extends BaseActivity {

    public final CoverOptions coverOptions = new CoverOptions();
    public final CoverSpec coverSpec = new CoverSpec();
    public final Handler handler = new Handler(Looper.getMainLooper());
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
            dialog.setOnDismissListener(new OnDismissDispatcher(new FourCutActivityHolder(this), 22));
            dialog.show();
        });
    }

    public static class CoverOptions {
        public int state;
        public int size;
    }

    public static class CoverSpec {
        public String title;
    }
}
