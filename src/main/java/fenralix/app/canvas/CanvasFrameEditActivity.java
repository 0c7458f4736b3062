package fenralix.app.canvas;

import android.os.Bundle;

import fenralix.app.BaseActivity;
import fenralix.app.R;
import fenralix.app.calendar.ActivityTask;

/**
 * The canvas frame editor; saving ends by offering the cart.
 */
public class CanvasFrameEditActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);
        findViewById(R.id.btn_save).setOnClickListener(v -> new ActivityTask(this, 3).execute());
    }
}
