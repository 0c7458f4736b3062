package fenralix.app.photoprint.wallet;

import fenralix.app.BaseActivity;

/**
 * The wallet prints.
 */
public class ProductWalletSelectActivity extends BaseActivity {
}
