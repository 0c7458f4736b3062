package fenralix.app.photoprint.partition;

import fenralix.app.BaseActivity;

/**
 * The partition prints.
 */
public class ProductPartitionSelectActivity extends BaseActivity {
}
