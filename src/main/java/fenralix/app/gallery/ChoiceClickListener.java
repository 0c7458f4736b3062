/*
 * Binds one PhotoData to a click listener, so that a tap on that photo's view calls the select
 * screen's pick with it; it keeps both in final fields and does nothing else.
 */
package fenralix.app.gallery;

import android.view.View;

import fenralix.app.photoprint.PhotoData;
import fenralix.app.photoprint.SelectImageActivity;

/**
 * The click of one photo of a select screen: picks its item.
 */
public final class ChoiceClickListener implements View.OnClickListener {

    public final SelectImageActivity activity;
    public final PhotoData item;

    public ChoiceClickListener(SelectImageActivity activity, PhotoData item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        activity.pick(item);
    }
}
