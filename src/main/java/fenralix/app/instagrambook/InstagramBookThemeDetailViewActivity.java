package fenralix.app.instagrambook;

import android.os.Bundle;
import android.widget.ProgressBar;

import app.upload.ProgressDismissEvent;
import fenralix.app.BaseActivity;
import fenralix.app.R;
import fenralix.app.dicabook.DicaBookDismissListener;

/**
 * A downloaded Instagram book theme (the "state" extra); its download button deletes it.
 */
public class InstagramBookThemeDetailViewActivity extends BaseActivity {
    public InstagramBookState state;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instagrambook_theme);
        state = (InstagramBookState) getIntent().getSerializableExtra("state");
        ((ProgressBar) findViewById(R.id.instagrambook_download_progress)).setProgress(state.progress);
        findViewById(R.id.instagrambook_download_button).setOnClickListener(v -> {
            ProgressDismissEvent delete = new ProgressDismissEvent(this, "테마를 삭제할까요?");
            delete.setOnDismissListener(new DicaBookDismissListener(this, 26));
            delete.show();
        });
    }
}
