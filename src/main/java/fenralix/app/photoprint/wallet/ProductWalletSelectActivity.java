/*
 * Hands the product code "wallet_s1" and the wallet PhotoSettingActivity to PrintSelectActivity.
 */
package fenralix.app.photoprint.wallet;

import fenralix.app.photoprint.PrintSelectActivity;

/**
 * The wallet prints.
 */
public class ProductWalletSelectActivity extends PrintSelectActivity {

    public ProductWalletSelectActivity() {
        super("wallet_s1", PhotoSettingActivity.class);
    }
}
