/*
 * Keeps one Context, set once when it is made.
 */
package fenralix.app;

/**
 * The screen whose product went into the cart.
 */
public class CartHolder {
    public final android.content.Context context;

    public CartHolder(android.content.Context context) {
        this.context = context;
    }
}
