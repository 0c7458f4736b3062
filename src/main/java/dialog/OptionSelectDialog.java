/*
 * Adds nothing to OptionDialogResult: the starting index and the labels are passed on unchanged.
 */
package dialog;

import android.content.Context;

import app.upload.OptionDialogResult;

/**
 * Picks a size of a product.
 */
public class OptionSelectDialog extends OptionDialogResult {

    public OptionSelectDialog(Context context, int index, String... options) {
        super(context, index, options);
    }
}
