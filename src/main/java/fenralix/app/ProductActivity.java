/*
 * Base of a product's screens. onCreate reads the product type from the intent and starts the load
 * task. A subclass picks the loader kind and gets loaded() once loading ends. Back asks
 * leaveDialog for a prompt; a subclass that wants one returns leave(listener), so its own listener
 * runs when the prompt closes.
 */
package fenralix.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;

import app.upload.ConfirmDialog;
import fenralix.app.kidsgom.KidsBookActivityHolder;

/**
 * A screen of one product (the "Product" extra) with its load task. Back shows the screen's
 * leave prompt, or closes the screen when it has none.
 */
public class ProductActivity extends BaseActivity {

    public final ProductInfo productInfo = new ProductInfo();
    public AsyncTask<?, ?, ?> loadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the intent has no "Product" extra.
        productInfo.productType = getIntent().getIntExtra("Product", 0);
        // The task is kept in loadTask, so the screen still holds it after onCreate returns.
        loadTask = new KidsBookActivityHolder(this, loadKind()).execute();
    }

    /** The kind of KidsBookActivityHolder that loads the product. */
    protected int loadKind() {
        // 0 unless a subclass overrides it.
        return 0;
    }

    /** Runs once the load task has finished: a screen that goes on from here opens its next screen. */
    public void loaded() {
    }

    /** The prompt that Back shows, with its listener set; null lets Back close the screen. */
    protected Dialog leaveDialog() {
        return null;
    }

    /**
     * Builds the leave-confirmation prompt, which asks whether to quit editing, with "yes" and
     * "no" buttons. The caller's dismiss listener is attached but the prompt is not shown, so Back
     * decides when it appears.
     */
    protected Dialog leave(DialogInterface.OnDismissListener listener) {
        ConfirmDialog dialog = new ConfirmDialog(this, "편집을 그만두고 나갈까요?", "예", "아니오");
        dialog.setOnDismissListener(listener);
        return dialog;
    }

    @Override
    public void onBackPressed() {
        Dialog dialog = leaveDialog();
        // Without a prompt, Back behaves as usual and closes the screen.
        if (dialog == null) {
            super.onBackPressed();
        } else {
            dialog.show();
        }
    }
}
