/*
 * Hands the product code "partition_s1" and the partition PhotoSettingActivity to
 * PrintSelectActivity.
 */
package fenralix.app.photoprint.partition;

import fenralix.app.photoprint.PrintSelectActivity;

/**
 * The partition prints.
 */
public class ProductPartitionSelectActivity extends PrintSelectActivity {

    public ProductPartitionSelectActivity() {
        super("partition_s1", PhotoSettingActivity.class);
    }
}
