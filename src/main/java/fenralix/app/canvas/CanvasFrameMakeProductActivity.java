package fenralix.app.canvas;

import android.os.AsyncTask;
import android.os.Bundle;

import app.upload.ConfirmDialog;
import download.DismissDispatcher;
import fenralix.app.BaseActivity;
import fenralix.app.calendar.ActivityTask;

/**
 * Makes the canvas product of the "Product" extra, then opens the editor; leaving asks first.
 */
public class CanvasFrameMakeProductActivity extends BaseActivity {

    public static class Product {
        public final String code;

        Product(String code) {
            this.code = code;
        }
    }

    public Product product;
    public AsyncTask makeTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        product = new Product(getIntent().getStringExtra("Product"));
        makeTask = new ActivityTask(this, 5).execute();
    }

    @Override
    public void onBackPressed() {
        ConfirmDialog leave = new ConfirmDialog(this, "제작을 취소할까요?", "예", "아니오");
        leave.setOnDismissListener(new DismissDispatcher(this, 26));
        leave.show();
    }
}
