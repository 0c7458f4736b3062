package fenralix.app;

import android.os.Bundle;
import android.widget.TextView;

import app.upload.ProgressDismissEvent;
import download.DismissDispatcher;

/**
 * One order of the order list, by its "order_no" and "status" extras; it can be cancelled.
 */
public class OrderDetailActivity extends BaseActivity {
    public String orderNo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        orderNo = getIntent().getStringExtra("order_no");
        ((TextView) findViewById(R.id.order_status)).setText(getIntent().getStringExtra("status"));
        findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            ProgressDismissEvent ask = new ProgressDismissEvent(this, "주문을 취소하시겠습니까?");
            ask.setOnDismissListener(new DismissDispatcher(new OrderDetailHolder(this), 14));
            ask.show();
        });
    }
}
