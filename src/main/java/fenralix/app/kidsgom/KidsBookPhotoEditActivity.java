/*
 * A FilterEditActivity whose filter dialog dismissal goes to DialogDismissHandler kind 3 with this
 * screen; all other editing is inherited.
 */
package fenralix.app.kidsgom;

import android.content.DialogInterface;

import fenralix.app.photoprint.FilterEditActivity;

/**
 * Edits a photo of the kids book.
 */
public class KidsBookPhotoEditActivity extends FilterEditActivity {

    @Override
    protected DialogInterface.OnDismissListener filterListener() {
        return new DialogDismissHandler(this, 3);
    }
}
