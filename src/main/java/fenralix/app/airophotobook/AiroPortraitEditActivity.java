package fenralix.app.airophotobook;

import android.app.Dialog;

import fenralix.app.ProductActivity;
import fenralix.app.photocard.DismissListener;

/**
 * Edits a portrait airo photo book.
 */
public class AiroPortraitEditActivity extends ProductActivity {

    @Override
    protected Dialog leaveDialog() {
        return leave(new DismissListener(this, 26));
    }
}
