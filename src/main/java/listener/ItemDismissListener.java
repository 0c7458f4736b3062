package listener;

import android.content.DialogInterface;

import app.upload.ConfirmDialog;
import download.DismissDispatcher;
import fenralix.app.dicabook.DicaBookEditHolder;

/**
 * Moves an editor to the page with an empty frame once the user agrees. Kind 2: the dicabook
 * editor, reached through the dispatcher that asked.
 */
public class ItemDismissListener implements DialogInterface.OnDismissListener {
    public final Object owner;
    public final int page;
    public final int kind;

    public ItemDismissListener(Object owner, int page, int kind) {
        this.owner = owner;
        this.page = page;
        this.kind = kind;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (kind == 2 && ((ConfirmDialog) dialog).confirmed) {
            ((DicaBookEditHolder) ((DismissDispatcher) owner).target).activity.showPage(page);
        }
    }
}
