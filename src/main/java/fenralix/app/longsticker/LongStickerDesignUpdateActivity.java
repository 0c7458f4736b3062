package fenralix.app.longsticker;

import android.app.Dialog;

import fenralix.app.ProductActivity;
import fenralix.app.kidsgom.DialogDismissHandler;

/**
 * Updates the design of a long sticker.
 */
public class LongStickerDesignUpdateActivity extends ProductActivity {

    @Override
    protected Dialog leaveDialog() {
        return leave(new DialogDismissHandler(this, 4));
    }
}
