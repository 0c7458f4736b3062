/*
 * Applies the server's answer to one cart count change. It first races SyncTimeoutRunnable on the
 * shared flag, and only the winner acts. The winner sets the row's count or shows a toast, then
 * redraws the row and recomputes the total.
 */
package fenralix.app;

import android.widget.Toast;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicBoolean;

import model.CartRow;

/**
 * The server's reply to a cart count change. Unless SyncTimeoutRunnable has refreshed the cart
 * first (isOneTime), the row takes the count the server keeps and the total is refreshed.
 */
public final class CountUpdateCallback {

    public final CartActivity cart;
    public final AtomicBoolean isOneTime;
    public final CartRow item;
    public final int count;
    public final int position;

    public CountUpdateCallback(CartActivity cart, AtomicBoolean isOneTime, CartRow item, int count, int position) {
        this.cart = cart;
        this.isOneTime = isOneTime;
        this.item = item;
        this.count = count;
        this.position = position;
    }

    /** reply is null when the request failed. */
    public void onReply(JSONObject reply) {
        // compareAndSet lets only the first of the reply and the timeout act; a reply arriving
        // after the timeout returns here and changes nothing.
        if (!isOneTime.compareAndSet(false, true)) {
            return;
        }
        if (reply != null && "success".equals(reply.optString("result"))) {
            // Without cnt the requested count is kept: asked for 3, a success reply with cnt 2
            // shows 2, and one with no cnt shows 3.
            item.setCount(reply.optInt("cnt", count));
        } else {
            Toast.makeText(cart, "수량을 변경하지 못했습니다.", Toast.LENGTH_SHORT).show();
        }
        // The row is redrawn and the total refreshed on failure too, so the screen goes back to
        // the count the row still holds.
        cart.adapter.notifyItemChanged(position);
        cart.updateTotal();
    }
}
