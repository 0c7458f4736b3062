/*
 * Reuses InputTextActivity1's text screen and only supplies the dismiss listeners for its template
 * and size pickers. Both hand this screen to DialogDismissHandler, with 27 and 28.
 */
package fenralix.app.newphotobook;

import android.content.DialogInterface;

import fenralix.app.kidsgom.DialogDismissHandler;
import fenralix.app.photobook.InputTextActivity1;

/**
 * The text of a photo-book page.
 */
public class PhotoBookInputTextActivity extends InputTextActivity1 {

    @Override
    protected DialogInterface.OnDismissListener templateListener() {
        return new DialogDismissHandler(new PhotoBookInputHolder(this), 27);
    }

    @Override
    protected DialogInterface.OnDismissListener sizeListener() {
        return new DialogDismissHandler(new PhotoBookInputHolder(this), 28);
    }
}
