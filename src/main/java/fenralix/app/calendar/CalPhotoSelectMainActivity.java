/*
 * Hub screen for a calendar's photos, all held in the shared PhotoSelectionCache.selections list.
 * Picking clears that list and opens the gallery for the calendar type. Reordering sends a copy of
 * the paths to CalendarPhotoManageActivity and, on success, rearranges the cached selections to
 * match. Next passes the paths to CalendarCoverActivity together with this screen's own extras,
 * and every activity result refreshes the count label.
 */
package fenralix.app.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import java.util.ArrayList;

import app.selection.PhotoSelectionCache;
import app.upload.ItemDismissEvent;
import download.DismissDispatcher;
import fenralix.app.BaseActivity;
import fenralix.app.R;
import fenralix.app.gallery.GalleryActivity;
import model.PhotoSelection;

/**
 * The photos picked for a calendar; tapping their count offers to read them again. Its buttons
 * pick the photos (in the gallery), put them in another order, and go on to the calendar's cover
 * with them.
 */
public class CalPhotoSelectMainActivity extends BaseActivity {
    /**
     * Request codes that tell the gallery result from the reorder result in onActivityResult.
     */
    static final int PICK = 12;
    static final int REORDER = 14;

    public static int selectState;
    TextView countView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cal_photo_select);
        countView = findViewById(R.id.text);
        refreshPhotos();
        countView.setOnClickListener(v -> {
            ItemDismissEvent reload = new ItemDismissEvent(this, "선택한 사진을 다시 불러올까요?");
            reload.setOnDismissListener(new DismissDispatcher(this, 19));
            reload.show();
        });
        findViewById(R.id.btn_pick).setOnClickListener(v -> {
            // Cleared before the gallery opens, so the new picks replace the old ones rather than
            // adding to them.
            PhotoSelectionCache.selections.clear();
            // A missing cal_type is passed on as TYPE 0.
            startActivityForResult(new Intent(this, GalleryActivity.class).putExtra("TYPE", getIntent().getIntExtra("cal_type", 0)), PICK);
        });
        findViewById(R.id.btn_reorder).setOnClickListener(v -> {
            CalendarPhotoManageActivity.PhotoBook book = new CalendarPhotoManageActivity.PhotoBook();
            book.photos.addAll(photos());
            startActivityForResult(new Intent(this, CalendarPhotoManageActivity.class).putExtra("PHOTOBOOK", book), REORDER);
        });
        // new Intent(getIntent()) keeps every incoming extra, and setClass redirects it to the
        // cover screen.
        findViewById(R.id.btn_next).setOnClickListener(v -> startActivity(new Intent(getIntent()).setClass(this, CalendarCoverActivity.class)
                .putExtra("PHOTOS", photos().toArray(new String[0]))));
    }

    /** The picked photos, in page order. */
    ArrayList<String> photos() {
        // Paths are read fresh from the cache on each call, so the list follows the latest pick or
        // reorder.
        ArrayList<String> photos = new ArrayList<>();
        for (PhotoSelection photo : PhotoSelectionCache.selections) {
            photos.add(photo.path);
        }
        return photos;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REORDER && resultCode == RESULT_OK) {
            // The selections take the order of the photos handed back.
            ArrayList<String> order = ((CalendarPhotoManageActivity.PhotoBook) data.getSerializableExtra("REORDER_PHOTOBOOK")).photos;
            // A snapshot is taken before clearing, because the loop below refills the same list.
            ArrayList<PhotoSelection> picked = new ArrayList<>(PhotoSelectionCache.selections);
            PhotoSelectionCache.selections.clear();
            for (String path : order) {
                for (PhotoSelection photo : picked) {
                    // The contains check lets duplicate paths each claim a different selection:
                    // with two entries for a.jpg, the first a.jpg in the order takes the first
                    // entry and the second takes the other. Paths missing from the snapshot are
                    // skipped, and selections whose path is absent from the order drop out.
                    if (photo.path.equals(path) && !PhotoSelectionCache.selections.contains(photo)) {
                        PhotoSelectionCache.selections.add(photo);
                        break;
                    }
                }
            }
        }
        // Runs for every request and result code, cancelled ones included.
        refreshPhotos();
    }

    public void refreshPhotos() {
        countView.setText("선택한 사진 " + PhotoSelectionCache.selections.size() + "장");
    }
}
