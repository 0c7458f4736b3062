/*
 * A product screen that starts DesignSteps.update for longsticker_s1 on create, keeping the task
 * in loadTask, with LongStickerMakeProductActivity as the screen that follows. Its leave dialog is
 * built by leave() with DialogDismissHandler kind 4.
 */
package fenralix.app.longsticker;

import android.app.Dialog;
import android.os.Bundle;

import fenralix.app.ProductActivity;
import fenralix.app.kidsgom.DialogDismissHandler;
import fenralix.app.newcalendar.DesignSteps;

/**
 * Updates the design of a long sticker: downloads it, then makes the sticker.
 */
public class LongStickerDesignUpdateActivity extends ProductActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadTask = DesignSteps.update(this, "longsticker_s1", LongStickerMakeProductActivity.class);
    }

    @Override
    protected Dialog leaveDialog() {
        return leave(new DialogDismissHandler(this, 4));
    }
}
