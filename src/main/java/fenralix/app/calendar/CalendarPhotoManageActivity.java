package fenralix.app.calendar;

import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;

import app.upload.ProgressDismissEvent;
import download.DismissDispatcher;
import fenralix.app.BaseActivity;
import fenralix.app.R;

/**
 * Puts the photos of the calendar of the "PHOTOBOOK" extra in a new order, which "완료" hands back
 * once the user agrees.
 */
public class CalendarPhotoManageActivity extends BaseActivity {

    /** The calendar's photos in page order. */
    public static class PhotoBook implements Serializable {
        public ArrayList<String> photos = new ArrayList<>();
    }

    public PhotoBook photoBook;
    public ArrayList<String> orderedPhotos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_done);
        photoBook = (PhotoBook) getIntent().getSerializableExtra("PHOTOBOOK");
        orderedPhotos = new ArrayList<>(photoBook.photos);
        findViewById(R.id.btn_ok).setOnClickListener(v -> {
            ProgressDismissEvent apply = new ProgressDismissEvent(this, "변경한 순서를 적용할까요?");
            apply.setOnDismissListener(new DismissDispatcher(new PhotoManageHolder(this), 22));
            apply.show();
        });
    }
}
