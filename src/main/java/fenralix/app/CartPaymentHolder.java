/*
 * Wraps the payment screen in one final reference for code that needs to hold it.
 */
package fenralix.app;

/**
 * The payment screen, when the payment result comes back through the app's link.
 */
public class CartPaymentHolder {
    public final CartPaymentActivity activity;

    public CartPaymentHolder(CartPaymentActivity activity) {
        this.activity = activity;
    }
}
