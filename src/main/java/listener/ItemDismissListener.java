/*
 * Acts only when the dismissed ConfirmDialog was confirmed. It then uses kind to choose the class
 * that parent's target field is read through, and the holder found there gives the editor whose
 * showPage receives pageIndex. Every step is a cast, so parent and kind must match.
 */
package listener;

import android.content.DialogInterface;

import app.upload.ConfirmDialog;
import download.DismissDispatcher;
import fenralix.app.dicabook.DicaBookEditHolder;
import fenralix.app.kidsgom.DialogDismissHandler;
import fenralix.app.newcalendar.CalendarEditActivity;
import fenralix.app.newcalendar.CalendarEditHolder;
import fenralix.app.newcalendar.CalendarEditLandscapeHolder;
import fenralix.app.newphotobook.OnDismissDispatcher;
import fenralix.app.newphotobook.PhotoBookEditHolder;
import fenralix.app.photocard.DismissListener;
import fenralix.app.sticker.StickerEditActivity;
import holder.ActivityHolder;

/**
 * Answers "go to the page with the empty photo frame?": when confirmed, the editor reached through
 * the parent listener's target shows that page (kind 2 a DicaBookEditHolder, 4 a CalendarEditHolder, 6 a
 * CalendarEditLandscapeHolder, 7 a PhotoBookEditHolder, 17 an ActivityHolder of the sticker
 * editor).
 */
public final class ItemDismissListener implements DialogInterface.OnDismissListener {

    public final Object parent;
    public final int pageIndex;
    public final int kind;

    public ItemDismissListener(Object parent, int pageIndex, int kind) {
        this.parent = parent;
        this.pageIndex = pageIndex;
        this.kind = kind;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Any dialog that is not a ConfirmDialog throws here; a dialog that was not confirmed
        // changes no page.
        if (!((ConfirmDialog) dialog).confirmed) {
            return;
        }
        if (kind == 2) {
            ((DicaBookEditHolder) ((DismissDispatcher) parent).target).activity.showPage(pageIndex);
        } else if (kind == 17) {
            ((StickerEditActivity) ((ActivityHolder) ((DismissListener) parent).target).activity).showPage(pageIndex);
        } else if (kind == 7) {
            ((PhotoBookEditHolder) ((OnDismissDispatcher) parent).target).activity.showPage(pageIndex);
        } else {
            // Every kind other than 2, 7 and 17 comes here: kind 4 reads a CalendarEditHolder, and
            // any other kind, such as 6, reads a landscape holder.
            Object target = ((DialogDismissHandler) parent).target;
            CalendarEditActivity editor = kind == 4 ? ((CalendarEditHolder) target).activity : ((CalendarEditLandscapeHolder) target).activity;
            editor.showPage(pageIndex);
        }
    }
}
