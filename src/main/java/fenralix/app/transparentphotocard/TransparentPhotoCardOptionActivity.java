/*
 * Sets up the photocard option screen for transparent cards. The coating picker offers two coating
 * names and starts from the current coating. Next opens CardMakeProductActivity with Product 25,
 * the same type CardEditActivity reports.
 */
package fenralix.app.transparentphotocard;

import android.app.Dialog;
import android.content.Intent;

import app.upload.OptionChangedEvent;
import fenralix.app.photocard.DismissListener;
import fenralix.app.photocard.PhotocardOptionActivity;

/**
 * The coating of a transparent photo card; next makes the transparent cards.
 */
public class TransparentPhotoCardOptionActivity extends PhotocardOptionActivity {

    @Override
    protected Dialog coatingPicker() {
        OptionChangedEvent dialog = new OptionChangedEvent(this, coating, "유광", "스파클");
        // Closing the picker goes to a DismissListener of type 22.
        dialog.setOnDismissListener(new DismissListener(this, 22));
        return dialog;
    }

    @Override
    protected Intent make() {
        return new Intent(this, CardMakeProductActivity.class).putExtra("Product", 25);
    }
}
