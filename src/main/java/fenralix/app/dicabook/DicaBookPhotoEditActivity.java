/*
 * Builds a FilterView on the filter label, gives it this screen, and calls PhotoFilter.show with
 * -1 before any filter is picked. Tapping the label opens a PageChangeEvent listing
 * ApparelPhotoEditActivity.FILTERS, and its dismissal goes to DicaBookDismissListener with type 4.
 */
package fenralix.app.dicabook;

import android.os.Bundle;
import android.widget.TextView;

import fenralix.app.BaseActivity;
import fenralix.app.R;
import fenralix.app.apparel.ApparelPhotoEditActivity;
import fenralix.app.photobook.PageChangeEvent;
import fenralix.app.photoprint.PhotoFilter;

/**
 * One photo of a dicabook page (the "PHOTO" extra), shown with the filter picked from its label;
 * the filtered photo goes back to the editor (PhotoFilter).
 */
public class DicaBookPhotoEditActivity extends BaseActivity {
    public final ApparelPhotoEditActivity.PhotoState settings = new ApparelPhotoEditActivity.PhotoState();
    public ApparelPhotoEditActivity.FilterView pager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_edit);
        TextView filter = findViewById(R.id.filter);
        pager = new ApparelPhotoEditActivity.FilterView(filter);
        // The view is given this screen before PhotoFilter.show is called.
        pager.screen = this;
        PhotoFilter.show(this, -1);
        filter.setOnClickListener(v -> {
            PageChangeEvent picker = new PageChangeEvent(this, ApparelPhotoEditActivity.FILTERS);
            picker.setOnDismissListener(new DicaBookDismissListener(this, 4));
            picker.show();
        });
    }
}
