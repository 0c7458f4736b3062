/*
 * Design list for folder "photoframe_s1", filtered by FRAME_TYPE through shows, with footer
 * buttons that open FrameMainActivity and LayoutMainActivity. A tap sends the design as JSON to
 * DetailViewActivity. In ChangePhoto mode the detail is started for result 12, and a successful
 * result is passed unchanged to this screen's caller before it finishes. The chain from the select
 * screen through this list and the detail therefore returns the frame and its photo in one step.
 */
package fenralix.app.photoframe;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;

import org.json.JSONObject;

import fenralix.app.DesignListActivity;
import fenralix.app.R;
import fenralix.app.download.FrameMainActivity;
import fenralix.app.download.LayoutMainActivity;

/**
 * The photo frame screen: the frames of the frame type of its "FRAME_TYPE" extra (all frames
 * without it). A tap opens the frame's detail; for "ChangePhoto" the detail hands the frame and
 * its new photo back to the screen that asked. Below the frames, the frame and layout downloads.
 */
public class PhotoFrameMainActivity extends DesignListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The footers are added after the design list is set up, so they sit at the end of the
        // list.
        ListView list = findViewById(R.id.design_list);
        list.addFooterView(button(R.id.btn_frames, "액자 다운로드", FrameMainActivity.class));
        list.addFooterView(button(R.id.btn_layouts, "레이아웃 다운로드", LayoutMainActivity.class));
    }

    /**
     * Builds a footer button that opens screen with no extras.
     */
    private Button button(int id, String text, Class<?> screen) {
        Button button = new Button(this);
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(v -> startActivity(new Intent(this, screen)));
        return button;
    }

    @Override
    protected String product() {
        return "photoframe_s1";
    }

    @Override
    protected boolean shows(JSONObject design) {
        String frameType = getIntent().getStringExtra("FRAME_TYPE");
        // Without FRAME_TYPE every design shows; otherwise only designs whose "frame_type" matches
        // as a string do, so extra "2" matches frame_type 2 because optString turns the number
        // into "2".
        return frameType == null || frameType.equals(design.optString("frame_type"));
    }

    @Override
    protected void open(JSONObject design) {
        Intent detail = new Intent(this, DetailViewActivity.class).putExtra("Design", design.toString());
        if (getIntent().getBooleanExtra("ChangePhoto", false)) {
            // ChangePhoto is passed on so the detail returns its result instead of opening the
            // select screen.
            startActivityForResult(detail.putExtra("ChangePhoto", true), 12);
        } else {
            startActivity(detail);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12 && resultCode == RESULT_OK) {
            // The detail's data is forwarded as is.
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
