/*
 * Lets the user choose one frame code from the "FRAMES" array handed on by the design picker, then
 * opens the aluminium editor. Each code becomes a DicaBookEntry in frames, and the code dialog's
 * dismissal goes to DismissListener with this screen and 29. selectedFrame starts null and is
 * public, so it is set from outside this class. The next button refuses to go on while it is null,
 * and updateFrame shows its code.
 */
package fenralix.app.aluminum;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import app.upload.TagSelectEvent;
import fenralix.app.BaseActivity;
import fenralix.app.R;
import fenralix.app.dicabook.DicaBookEntry;
import fenralix.app.photocard.DismissListener;

/**
 * The frame of an aluminium print, among the codes of "FRAMES": tapping the frame opens the
 * codes, and the frame of the chosen code is shown. "다음" opens the editor with the frame
 * ("FRAME"), the design and the photos.
 */
public class AluminumFrameOptionActivity extends BaseActivity {

    public final ArrayList<DicaBookEntry> frames = new ArrayList<>();
    public DicaBookEntry selectedFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_option);
        String[] codes = getIntent().getStringArrayExtra("FRAMES");
        // A missing "FRAMES" extra leaves codes null and this loop throws, so the screen must be
        // started with it.
        for (String code : codes) {
            frames.add(new DicaBookEntry(code));
        }
        findViewById(R.id.frame_text).setOnClickListener(v -> {
            TagSelectEvent dialog = new TagSelectEvent(this, codes);
            dialog.setOnDismissListener(new DismissListener(this, 29));
            dialog.show();
        });
        findViewById(R.id.btn_next).setOnClickListener(v -> {
            if (selectedFrame == null) {
                Toast.makeText(this, "액자를 선택해 주세요.", Toast.LENGTH_SHORT).show();
            } else {
                // putExtras(getIntent()) copies every incoming extra, so the editor receives
                // FRAMES and any earlier extras together with the chosen FRAME.
                startActivity(new Intent(this, AluminumEditActivity.class).putExtras(getIntent()).putExtra("FRAME", selectedFrame.code));
            }
        });
    }

    /**
     * Shows the chosen code on the frame label, or empties the label while nothing is chosen.
     */
    public void updateFrame() {
        ((TextView) findViewById(R.id.frame_text)).setText(selectedFrame == null ? "" : selectedFrame.code);
    }
}
