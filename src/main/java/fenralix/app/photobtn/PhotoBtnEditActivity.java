package fenralix.app.photobtn;

import android.os.Bundle;

import fenralix.app.newphotoframe.PhotoFrameTask;
import fenralix.app.BaseActivity;
import fenralix.app.R;

/**
 * Edits a photo button; the save ends with the cart question.
 */
public class PhotoBtnEditActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        findViewById(R.id.btn_save).setOnClickListener(v -> new PhotoFrameTask(this, 28).execute());
    }
}
