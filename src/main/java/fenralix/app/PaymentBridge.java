/*
 * Holds the payment screen so that the script interface of its popup page can reach it.
 */
package fenralix.app;

/**
 * The "javascriptAccessor" of the PaymentActivity popup's page.
 */
public final class PaymentBridge {

    public final PaymentActivity activity;

    public PaymentBridge(PaymentActivity activity) {
        this.activity = activity;
    }
}
