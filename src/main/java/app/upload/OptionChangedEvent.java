/*
 * An option list opened on the current index, so closing with Back leaves that index and confirmed
 * false.
 */
package app.upload;

import android.content.Context;

/**
 * Picks an option; index starts at the current one, so Back keeps it.
 */
public class OptionChangedEvent extends OptionDialogResult {

    public OptionChangedEvent(Context context, int index, String... options) {
        super(context, index, options);
    }
}
