/*
 * The payment mode comes from either an activity result or a new intent, and a notice is shown
 * whose dismissal goes to a DismissDispatcher. The two paths differ only in the dispatcher: the
 * result path uses this screen with code 1, the intent path wraps it in CartPaymentHolder with
 * code 2. updatePayment shows the message that retryPayment selects.
 */
package fenralix.app;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import app.upload.MessageDialog;
import download.DismissDispatcher;

/**
 * The payment of the cart. The payment app's answer carries the payment's mode ("PaymentMode");
 * mode 2 is done, any other mode, a cancelled answer or none is paid again.
 */
public class CartPaymentActivity extends BaseActivity {

    /** The payment's state: 1 done, 11 to be paid again. */
    public static class PaymentInfo {
        public int status;
    }

    public int paymentMode;
    public final PaymentInfo paymentInfo = new PaymentInfo();
    public boolean retryPayment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_payment);
    }

    /** The payment app answers here. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Anything but RESULT_OK with data leaves the mode 0.
        paymentMode = resultCode == RESULT_OK && data != null ? data.getIntExtra("PaymentMode", 0) : 0;
        showResult(new DismissDispatcher(this, 1));
    }

    /** Or through the app's link, which brings this screen back. */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A link without the extra gives mode 0.
        paymentMode = intent.getIntExtra("PaymentMode", 0);
        showResult(new DismissDispatcher(new CartPaymentHolder(this), 2));
    }

    void showResult(DismissDispatcher next) {
        MessageDialog notice = new MessageDialog(this, "결제", "결제 결과를 확인합니다.");
        // The next step runs only once the notice is dismissed.
        notice.setOnDismissListener(next);
        notice.show();
    }

    public void updatePayment() {
        ((TextView) findViewById(R.id.payment_status)).setText(retryPayment ? "결제를 다시 진행해 주세요." : "결제가 완료되었습니다.");
    }
}
