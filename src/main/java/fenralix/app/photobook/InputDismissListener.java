/*
 * Completes a template choice once the option dialog is dismissed after confirmation. It walks
 * from the parent dispatcher to the holder that dispatcher targets, then to the text screen, and
 * applies the chosen template there.
 */
package fenralix.app.photobook;

import android.content.DialogInterface;

import app.upload.ItemOptionDialog;
import fenralix.app.kidsgom.DialogDismissHandler;
import fenralix.app.newcalendar.InputTextSession;
import fenralix.app.newphotobook.OnDismissDispatcher;
import fenralix.app.newphotobook.PhotoBookInputHolder;
import model.PageInfo;

/**
 * Applies a page template once its option dialog is confirmed, on the text input screen reached
 * through the parent listener's target: kind 12 an InputTextSession, 17 a PhotoBookInputHolder,
 * 0 an InputTextHolder, 1 an InputText1Holder.
 */
public final class InputDismissListener implements DialogInterface.OnDismissListener {

    public final Object parent;
    public final PageInfo pageInfo;
    public final int kind;

    public InputDismissListener(Object parent, PageInfo pageInfo, int kind) {
        this.parent = parent;
        this.pageInfo = pageInfo;
        this.kind = kind;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A cancelled or unconfirmed dialog leaves the screen's template as it was.
        if (((ItemOptionDialog) dialog).confirmed) {
            InputTextActivity activity;
            switch (kind) {
                case 0:
                    // Kinds 0 and 1 expect an OnDismissDispatcher parent; 12 and every other kind
                    // expect a DialogDismissHandler.
                    activity = ((InputTextHolder) ((OnDismissDispatcher) parent).target).activity;
                    break;
                case 1:
                    activity = ((InputText1Holder) ((OnDismissDispatcher) parent).target).activity;
                    break;
                case 12:
                    activity = ((InputTextSession) ((DialogDismissHandler) parent).target).activity;
                    break;
                default:
                    // The default branch takes every kind except 0, 1 and 12, not just 17.
                    activity = ((PhotoBookInputHolder) ((DialogDismissHandler) parent).target).activity;
            }
            // pageInfo is set before apply, which reads it.
            activity.pageInfo = pageInfo;
            activity.apply();
        }
    }
}
