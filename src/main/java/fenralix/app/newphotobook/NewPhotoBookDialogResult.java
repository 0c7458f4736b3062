/*
 * Stores the tapped option in result, which starts at the current option, so closing without a tap
 * keeps the current value.
 */
package fenralix.app.newphotobook;

import android.content.Context;

import app.upload.OptionDialogResult;

/**
 * A picker whose result is the option tapped, or the current one when closed without a tap.
 */
public class NewPhotoBookDialogResult extends OptionDialogResult {
    public int result;

    public NewPhotoBookDialogResult(Context context, String[] options, int current) {
        super(context, options);
        this.result = current;
    }

    @Override
    protected void pick(int option) {
        // Stored before super.pick runs, so whatever that call sets off already sees the new
        // value.
        result = option;
        super.pick(option);
    }
}
