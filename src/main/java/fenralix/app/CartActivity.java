package fenralix.app;

/**
 * The cart.
 */
public class CartActivity extends BaseActivity {
}
