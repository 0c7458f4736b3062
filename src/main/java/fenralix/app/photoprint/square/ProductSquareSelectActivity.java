/*
 * Hands the product code "square_s1" and the square PhotoSettingActivity to PrintSelectActivity.
 */
package fenralix.app.photoprint.square;

import fenralix.app.photoprint.PrintSelectActivity;

/**
 * The square prints.
 */
public class ProductSquareSelectActivity extends PrintSelectActivity {

    public ProductSquareSelectActivity() {
        super("square_s1", PhotoSettingActivity.class);
    }
}
