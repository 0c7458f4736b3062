package fenralix.app.longsticker;

import android.app.Dialog;

import fenralix.app.ProductActivity;
import fenralix.app.kidsgom.DialogDismissHandler;

/**
 * Makes a long sticker.
 */
public class LongStickerMakeProductActivity extends ProductActivity {

    @Override
    protected Dialog leaveDialog() {
        return leave(new DialogDismissHandler(this, 5));
    }
}
