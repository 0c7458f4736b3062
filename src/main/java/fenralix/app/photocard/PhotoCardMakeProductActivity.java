/*
 * Sets up CardMakeActivity for photo cards: the editor is PhotoCardEditActivity, and leaving uses
 * the base's leave dialog with a DismissListener of code 0.
 */
package fenralix.app.photocard;

import android.app.Dialog;
import android.content.Intent;

/**
 * Makes a photo card set: a card for each photo picked, in the coating chosen.
 */
public class PhotoCardMakeProductActivity extends CardMakeActivity {

    @Override
    protected Intent editor() {
        return new Intent(this, PhotoCardEditActivity.class);
    }

    @Override
    protected Dialog leaveDialog() {
        return leave(new DismissListener(this, 0));
    }
}
