/*
 * Only holds the order detail screen it is built with; no script methods are declared here.
 */
package fenralix.app;

/**
 * The "javascriptAccessor" of the OrderDetailActivity popup's page.
 */
public final class OrderDetailBridge {

    public final OrderDetailActivity activity;

    public OrderDetailBridge(OrderDetailActivity activity) {
        this.activity = activity;
    }
}
