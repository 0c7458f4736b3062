/*
 * Wraps the make screen so DialogDismissHandler kind 1 receives it when the missing-product notice
 * closes.
 */
package fenralix.app.kidsgom;

import android.app.Activity;

/**
 * Carries the kids-book make screen to the listener of its failure notice.
 */
public final class KidsBookMakeProductHolder {

    public final Activity activity;

    public KidsBookMakeProductHolder(Activity activity) {
        this.activity = activity;
    }
}
