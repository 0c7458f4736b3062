/*
 * Shows one apparel photo and lets the user pick a filter from FILTERS. onCreate first applies no
 * filter (-1) through PhotoFilter.show. A tap on the filter label then opens a PageChangeEvent
 * list of the filter names, whose dismissal goes to DismissDispatcher with 18. FilterView.select
 * updates the label and applies the filter, and it needs screen set beforehand.
 */
package fenralix.app.apparel;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import download.DismissDispatcher;
import fenralix.app.BaseActivity;
import fenralix.app.R;
import fenralix.app.photobook.PageChangeEvent;
import fenralix.app.photoprint.PhotoFilter;

/**
 * One photo of an apparel product (the "PHOTO" extra), shown with the filter picked from its
 * label; the filtered photo goes back to the editor (PhotoFilter).
 */
public class ApparelPhotoEditActivity extends BaseActivity {
    public static final String[] FILTERS = {"흑백", "세피아", "빈티지"};

    /** The filter of the photo, -1 for none. */
    public static class PhotoState {
        public int selectedIndex = -1;
    }

    /** The label naming the filter picked. */
    public static class FilterView {
        final TextView label;
        public Activity screen;

        public FilterView(TextView label) {
            this.label = label;
        }

        public void select(int filter) {
            // Any index outside FILTERS, including -1, shows the no-filter label: 1 shows the
            // second name, while 3 falls back.
            label.setText(filter >= 0 && filter < FILTERS.length ? FILTERS[filter] : "필터 없음");
            // The index reaches PhotoFilter unchanged, even when it is out of range.
            PhotoFilter.show(screen, filter);
        }
    }

    public final PhotoState photoState = new PhotoState();
    public FilterView pageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_edit);
        TextView filter = findViewById(R.id.filter);
        pageView = new FilterView(filter);
        // Must be set before any select call, because select hands screen to PhotoFilter.
        pageView.screen = this;
        PhotoFilter.show(this, -1);
        filter.setOnClickListener(v -> {
            PageChangeEvent picker = new PageChangeEvent(this, FILTERS);
            picker.setOnDismissListener(new DismissDispatcher(this, 18));
            picker.show();
        });
    }
}
