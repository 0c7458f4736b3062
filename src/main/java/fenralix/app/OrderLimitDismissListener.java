/*
 * When the order-limit dialog closes without being confirmed, the blocked row is removed in order:
 * from the cart screen, the server cart, then the local CART_INFO table.
 */
package fenralix.app;

import android.content.DialogInterface;

import api.ApiClientHolder;
import api.ApiRequests;
import app.callback.MultiTypeCallback;
import app.upload.ConfirmDialog;
import model.CartRow;
import model.UploadItem;

/**
 * The order-limit notice closed: its "삭제" button takes the blocked row out of the cart list, the
 * server's cart (app_basket_delete) and, when the app saved it, CART_INFO.
 */
public final class OrderLimitDismissListener implements DialogInterface.OnDismissListener {

    public final MultiTypeCallback callback;
    public final CartRow item;
    public final int position;

    public OrderLimitDismissListener(MultiTypeCallback callback, CartRow item, int position) {
        this.callback = callback;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!((ConfirmDialog) dialog).confirmed) {
            // The callback's target is the cart screen. The row is removed locally before the
            // server call, so the list and total update at once.
            CartActivity cart = (CartActivity) callback.getTarget();
            cart.cartItems.remove(item);
            cart.adapter.notifyItemRemoved(position);
            cart.updateTotal();
            // enqueue sends the delete asynchronously, and its reply handler is empty.
            ApiRequests.request(ApiClientHolder.get(), "app_basket_delete", cart.prefs.getString("user_id", ""), null, item.getItemIdx(), null,
                    item.getCount(), item.getProductIdx(), item.getBookIdx(), 0).enqueue(cart.new Reply(reply -> { }));
            // Book rows (kind "1") are matched by book index and others by item index; no match
            // means the app holds no saved copy of the row.
            UploadItem saved = item.getKind().equals("1") ? cart.findBookItem(item.getBookIdx()) : cart.findItem(item.getItemIdx());
            if (saved != null) {
                cart.uploadItems.remove(saved);
                // The database is opened just for this delete and closed right after.
                cart.cartDb.open().database.delete("CART_INFO", "idx = ?", new String[]{String.valueOf(saved.id)});
                cart.cartDb.close();
            }
        }
    }
}
