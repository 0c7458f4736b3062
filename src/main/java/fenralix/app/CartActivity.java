package fenralix.app;

/**
 * The cart screen.
 */
public class CartActivity extends BaseActivity {
}
