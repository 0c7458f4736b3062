/*
 * Wraps the order detail screen so that DismissDispatcher kind 14 receives it.
 */
package fenralix.app;

/**
 * The order detail screen asking to cancel its order.
 */
public class OrderDetailHolder {
    public final OrderDetailActivity activity;

    public OrderDetailHolder(OrderDetailActivity activity) {
        this.activity = activity;
    }
}
