package fenralix.app.transparentphotocard;

import android.app.Dialog;

import app.upload.OptionChangedEvent;
import fenralix.app.photocard.DismissListener;
import fenralix.app.photocard.PhotocardOptionActivity;

/**
 * The coating of a transparent photo card.
 */
public class TransparentPhotoCardOptionActivity extends PhotocardOptionActivity {

    @Override
    protected Dialog coatingPicker() {
        OptionChangedEvent dialog = new OptionChangedEvent(this, coating, "유광", "스파클");
        dialog.setOnDismissListener(new DismissListener(this, 22));
        return dialog;
    }
}
