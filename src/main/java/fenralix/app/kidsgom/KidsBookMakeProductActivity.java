package fenralix.app.kidsgom;

import android.app.Dialog;

import app.upload.ProgressDismissEvent;
import fenralix.app.ProductActivity;

/**
 * Makes the kids book; Back asks whether to stop.
 */
public class KidsBookMakeProductActivity extends ProductActivity {

    @Override
    protected int loadKind() {
        return 1;
    }

    @Override
    protected Dialog leaveDialog() {
        ProgressDismissEvent dialog = new ProgressDismissEvent(this, "상품 만들기를 중단할까요?");
        dialog.setOnDismissListener(new DialogDismissHandler(this, 0));
        return dialog;
    }
}
