package fenralix.app;

import android.content.DialogInterface;

import app.callback.MultiTypeCallback;
import app.upload.ConfirmDialog;
import model.PhotoBookHolder;

/**
 * The order-limit notice closed: its "삭제" button takes the blocked row out of the cart list.
 */
public final class OrderLimitDismissListener implements DialogInterface.OnDismissListener {

    public final MultiTypeCallback callback;
    public final PhotoBookHolder item;
    public final int position;

    public OrderLimitDismissListener(MultiTypeCallback callback, PhotoBookHolder item, int position) {
        this.callback = callback;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!((ConfirmDialog) dialog).confirmed) {
            CartActivity cart = (CartActivity) callback.getTarget();
            cart.cartItems.remove(item);
            cart.adapter.notifyItemRemoved(position);
            cart.updateTotal();
        }
    }
}
