package fenralix.app.photobook;

import android.content.Context;

import app.upload.OptionDialogResult;

/**
 * A picker whose first entry means "none": tapping it leaves index 100, tapping entry i leaves
 * i - 1. Closed without a tap, index stays -1.
 */
public class PageChangeEvent extends OptionDialogResult {

    public PageChangeEvent(Context context, String... names) {
        super(context, -1, names);
    }

    @Override
    protected void pick(int position) {
        super.pick(position == 0 ? 100 : position - 1);
    }
}
