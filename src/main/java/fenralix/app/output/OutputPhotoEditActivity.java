/*
 * Gives the filter screen for an output photo a dismiss dispatcher of kind 15 bound to this
 * screen.
 */
package fenralix.app.output;

import android.content.DialogInterface;

import fenralix.app.newphotobook.OnDismissDispatcher;
import fenralix.app.photoprint.FilterEditActivity;

/**
 * Edits a photo of an output print.
 */
public class OutputPhotoEditActivity extends FilterEditActivity {

    @Override
    protected DialogInterface.OnDismissListener filterListener() {
        return new OnDismissDispatcher(this, 15);
    }
}
