/*
 * Reads STICKER and POS from the intent and titles the screen with the sticker's string form. The
 * download button shows a confirmation whose dismissal goes to DicaBookDismissListener with type
 * 16.
 */
package fenralix.app.download;

import android.os.Bundle;

import java.io.Serializable;

import app.upload.ProgressDismissEvent;
import fenralix.app.BaseActivity;
import fenralix.app.R;
import fenralix.app.dicabook.DicaBookDismissListener;

/**
 * A sticker of the list ("STICKER" at "POS"); once the user takes it, it goes back to the list.
 */
public class StickerDetailActivity extends BaseActivity {
    public Serializable sticker;
    public int pos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        sticker = getIntent().getSerializableExtra("STICKER");
        pos = getIntent().getIntExtra("POS", 0);
        // A missing STICKER extra gives the title "null", because String.valueOf accepts a null
        // object.
        setTitle(String.valueOf(sticker));
        findViewById(R.id.btn_download).setOnClickListener(v -> {
            ProgressDismissEvent take = new ProgressDismissEvent(this, "이 스티커를 사용할까요?");
            take.setOnDismissListener(new DicaBookDismissListener(this, 16));
            take.show();
        });
    }
}
