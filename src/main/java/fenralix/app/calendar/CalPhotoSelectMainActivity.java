package fenralix.app.calendar;

import android.os.Bundle;
import android.widget.TextView;

import app.selection.PhotoSelectionCache;
import app.upload.ItemDismissEvent;
import download.DismissDispatcher;
import fenralix.app.BaseActivity;
import fenralix.app.R;

/**
 * The photos picked for a calendar; tapping their count offers to read them again.
 */
public class CalPhotoSelectMainActivity extends BaseActivity {
    public static int selectState;
    TextView countView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_count);
        countView = findViewById(R.id.text);
        refreshPhotos();
        countView.setOnClickListener(v -> {
            ItemDismissEvent reload = new ItemDismissEvent(this, "선택한 사진을 다시 불러올까요?");
            reload.setOnDismissListener(new DismissDispatcher(this, 19));
            reload.show();
        });
    }

    public void refreshPhotos() {
        countView.setText("선택한 사진 " + PhotoSelectionCache.selections.size() + "장");
    }
}
