package fenralix.app.aluminum;

import android.os.Bundle;
import android.widget.TextView;

import java.util.ArrayList;

import app.upload.TagSelectEvent;
import fenralix.app.BaseActivity;
import fenralix.app.R;
import fenralix.app.dicabook.DicaBookEntry;
import fenralix.app.photocard.DismissListener;

/**
 * The frame of an aluminium print, among the codes of "FRAMES": tapping the frame opens the
 * codes, and the frame of the chosen code is shown.
 */
public class AluminumFrameOptionActivity extends BaseActivity {

    public final ArrayList<DicaBookEntry> frames = new ArrayList<>();
    public DicaBookEntry selectedFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_option);
        String[] codes = getIntent().getStringArrayExtra("FRAMES");
        for (String code : codes) {
            frames.add(new DicaBookEntry(code));
        }
        findViewById(R.id.frame_text).setOnClickListener(v -> {
            TagSelectEvent dialog = new TagSelectEvent(this, codes);
            dialog.setOnDismissListener(new DismissListener(this, 29));
            dialog.show();
        });
    }

    public void updateFrame() {
        ((TextView) findViewById(R.id.frame_text)).setText(selectedFrame == null ? "" : selectedFrame.code);
    }
}
