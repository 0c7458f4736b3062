/*
 * Timeout task for a cart count update. It shares an AtomicBoolean with the reply handling.
 * Whichever of the two sets it first applies its result, and the other is ignored.
 */
package fenralix.app;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Type 1: run 500 ms after a cart count was sent. When the server has not answered by then
 * (isOneTime still unset), the cart shows its local counts and total, and the late reply is
 * dropped.
 */
public final class SyncTimeoutRunnable implements Runnable {

    public final int type;
    public final CartActivity cart;
    public final AtomicBoolean isOneTime;

    public SyncTimeoutRunnable(int type, CartActivity cart, AtomicBoolean isOneTime) {
        this.type = type;
        this.cart = cart;
        this.isOneTime = isOneTime;
    }

    @Override
    public void run() {
        // compareAndSet succeeds only once for the shared flag. If a reply already set it, the
        // cart is left as that reply drew it.
        if (isOneTime.compareAndSet(false, true)) {
            cart.adapter.notifyDataSetChanged();
            cart.updateTotal();
        }
    }
}
