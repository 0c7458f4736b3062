package fenralix.app.instagrambook;

import android.os.Bundle;

import java.io.Serializable;

import app.upload.ProgressDismissEvent;
import fenralix.app.BaseActivity;
import fenralix.app.R;
import fenralix.app.calendar.ActivityTask;
import fenralix.app.dicabook.DicaBookDismissListener;

/**
 * The page-turning preview of the Instagram book of the "instagrambook" extra: saving offers the
 * cart, leaving goes back to its cover.
 */
public class InstagramBookCurlActivity extends BaseActivity {
    public Serializable book;
    public boolean fromCart;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);
        book = getIntent().getSerializableExtra("instagrambook");
        fromCart = getIntent().getBooleanExtra("FromCart", false);
        findViewById(R.id.btn_save).setOnClickListener(v -> new ActivityTask(this, 24).execute());
    }

    @Override
    public void onBackPressed() {
        ProgressDismissEvent cover = new ProgressDismissEvent(this, "표지 화면으로 돌아갈까요?");
        cover.setOnDismissListener(new DicaBookDismissListener(this, 23));
        cover.show();
    }
}
