/*
 * Abstract filter screen. onCreate attaches a FilterAdapter to the filter button and shows the
 * unfiltered photo through PhotoFilter.show(-1). Tapping the button opens PageChangeEvent listing
 * the filters without the original, and the subclass's listener handles its dismissal.
 * FilterAdapter.select turns a position back into a label and reapplies the filter through
 * PhotoFilter.
 */
package fenralix.app.photoprint;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import java.util.Arrays;

import fenralix.app.BaseActivity;
import fenralix.app.R;
import fenralix.app.photobook.PageChangeEvent;

/**
 * A photo edit screen of the photo of its "PHOTO" extra, shown with its filter: the filter button
 * opens the filter picker and shows the filter; the filtered photo goes back to the editor
 * (PhotoFilter).
 */
public abstract class FilterEditActivity extends BaseActivity {

    /**
     * Index 0 is the original; indexes 1 to 3 are the filters PhotoFilter numbers 0 to 2.
     */
    static final String[] FILTERS = {"원본", "흑백", "세피아", "빈티지"};

    public final EditInfo editInfo = new EditInfo();
    public FilterAdapter filterAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_edit);
        TextView button = findViewById(R.id.btn_filter);
        filterAdapter = new FilterAdapter(button);
        // screen must be set before select runs, because select hands it to PhotoFilter.
        filterAdapter.screen = this;
        // -1 shows the photo as it is and already hands its path back, so leaving without a filter
        // returns the original.
        PhotoFilter.show(this, -1);
        button.setOnClickListener(v -> {
            // copyOfRange drops the original, so dialog position p is filter p, from 0 to 2.
            PageChangeEvent dialog = new PageChangeEvent(this, Arrays.copyOfRange(FILTERS, 1, FILTERS.length));
            dialog.setOnDismissListener(filterListener());
            dialog.show();
        });
    }

    protected abstract DialogInterface.OnDismissListener filterListener();

    /** The edit of the photo: filterIndex -1 is no filter. */
    public static class EditInfo {
        public int filterIndex = -1;
    }

    /** Shows the chosen filter: 100 is the original, i is FILTERS[i + 1]. */
    public static class FilterAdapter {
        private final TextView view;
        Activity screen;

        FilterAdapter(TextView view) {
            this.view = view;
        }

        public void select(int position) {
            // Position 1, for example, shows FILTERS[2] and applies sepia; 100 shows FILTERS[0],
            // and PhotoFilter leaves the photo unfiltered because 100 is outside 0 to 2.
            view.setText(FILTERS[position == 100 ? 0 : position + 1]);
            PhotoFilter.show(screen, position);
        }
    }
}
