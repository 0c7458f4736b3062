/*
 * Runs one upload of cart items on its own screen. onCreate loads the chosen CART_INFO rows into
 * order and starts a PreviewUploadTask. The task reports back through the callback and reads and
 * writes the session's public fields and static helpers: progress and progressMax for the bar,
 * status, currentItem and the error fields. Continue makes a fresh task only once the old one is
 * finished, and Stop cancels it and closes the screen. pay asks the server for an order number,
 * and handle stores the order locally and opens payment.
 */
package app.upload;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.media.ExifInterface;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import OrderDb.OrderInfo;
import OrderDb.OrderItem;
import OrderDb.OrderSaver;
import api.ApiClientHolder;
import api.ApiResult;
import api.ApiSuccess;
import app.archive.ArchiveSession;
import app.callback.UploadCallback;
import app.request.HttpRequest2;
import app.stream.MultiTypeHandler;
import app.wrapper.HostWrapper;
import client.HttpClient;
import fenralix.app.BaseActivity;
import fenralix.app.PaymentActivity;
import fenralix.app.R;
import fenralix.app.UploadResultHandler;
import httpcall.HttpCall;
import model.UploadItem;

/**
 * The upload screen: it uploads the cart order given by EXTRA_ITEMS (CART_INFO idx values; the
 * whole cart when absent) through a PreviewUploadTask, shows its progress, and offers to continue
 * after a failure (the task resumes each item from its stored step) or to close. A finished upload
 * goes on to the payment of the order.
 */
public class UploadSession extends BaseActivity implements ExportHost, UploadResultHandler {

    public static final String EXTRA_ITEMS = "cart_items";
    /**
     * The order number is appended URL-encoded in handle to form the payment page address.
     */
    static final String PAYMENT_URL = "https://app.printshop.example/service_s7/payment/order_payment.asp?order_no=";

    /** The basket number of the item being uploaded: the storage folder of its source files. */
    public static String uploadFolder = "";

    /** The order being uploaded. */
    public static final class Order {
        /**
         * Filled once in onCreate from the local cart and read by the task, sizing, pay and
         * handle.
         */
        public final List<UploadItem> items = new ArrayList<>();
    }

    public Context context;
    public Context appContext;
    public String userId = "";
    public String ownerId = "";
    public String logTag = "UPLOAD";
    public Order order = new Order();
    public UploadItem currentItem;
    public int preparedStep;
    /**
     * progress counts finished steps out of progressMax, which prepareSizing computes; the task
     * moves progress through setProgressValue.
     */
    public float progress;
    public float progressMax;
    public ProgressBar progressBar;
    /** -1 failed, 3 done. */
    public int status;
    public String currentMode = "";
    public int currentProductType;
    public String currentBasketNo = "";
    public String responseText = "";
    public String errorMessage = "";
    public String errorDetail = "";
    public Dialog errorDialog;
    public boolean paused;
    public boolean aborted;
    /**
     * Bound to the main looper so posts from the upload thread run on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public PreviewUploadTask task;
    /**
     * The callback gets this screen wrapped in a HostWrapper, so the task's reports come back
     * here.
     */
    public final UploadCallback callback = new UploadCallback(new HostWrapper(this));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload);
        context = this;
        appContext = getApplicationContext();
        // userId is empty when no auto-login id has been saved.
        userId = getSharedPreferences("fenralix_photo", MODE_PRIVATE).getString("autologin_userid", "");
        progressBar = findViewById(R.id.progress_upload);
        ArchiveSession archive = new ArchiveSession(this);
        // A missing extra passes null, which loads the whole cart; the archive is closed right
        // after, so nothing keeps it open during the upload.
        order.items.addAll(archive.loadCartItems(getIntent().getLongArrayExtra(EXTRA_ITEMS)));
        archive.close();
        findViewById(R.id.btn_continue_upload).setOnClickListener(v -> confirm());
        findViewById(R.id.btn_cancel_upload).setOnClickListener(v -> dismiss());
        // The upload starts as soon as the screen is created, with no tap needed.
        startUpload();
    }

    private void startUpload() {
        // The continue button is hidden while a task runs, so it cannot start a second one.
        findViewById(R.id.btn_continue_upload).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.wheel_content_textview)).setText(R.string.upload_running);
        // Each start resets status and progress, so a resumed upload counts again from zero while
        // the task skips the steps already stored.
        status = 0;
        progress = 0;
        // An AsyncTask can execute only once, so every start builds a new task.
        task = new PreviewUploadTask(this, callback);
        task.execute();
    }

    /** Continue: a new task picks every item up at its stored step. */
    public void confirm() {
        // A tap while a task is still pending or running is ignored, so two tasks never upload at
        // once.
        if (task == null || task.getStatus() == android.os.AsyncTask.Status.FINISHED) {
            startUpload();
        }
    }

    /** Stop: the running task is cancelled and the screen closes. */
    public void dismiss() {
        if (task != null) {
            // cancel(true) makes isCancelled true, which makes ProgressRequestBody abort a body
            // that is still being written.
            task.cancel(true);
        }
        finish();
    }

    /** The finished upload goes on to its payment: the server makes the order of the uploaded baskets. */
    public void pay() {
        List<String> baskets = new ArrayList<>();
        for (UploadItem item : order.items) {
            baskets.add(item.basketNo);
        }
        // The basket numbers are joined with commas and encoded as one value, so baskets B1 and B2
        // are sent as B1%2CB2.
        String query = "order.class.asp?mode=app_order_no&basket_no=" + Uri.encode(String.join(",", baskets));
        // The reply is routed by MultiTypeHandler type 22 to handle on this screen.
        ApiClientHolder.get().get(query, "order").enqueue(new MultiTypeHandler(this, 22));
    }

    /**
     * The order the server made of the upload (MultiTypeHandler type 22): its row, unpaid, and the
     * payment screen for it.
     */
    @Override
    public void handle(ApiResult result) {
        OrderInfo info = new OrderInfo();
        // This expects result to be an ApiSuccess whose body is a JSONObject; optString gives an
        // empty order number when the field is missing.
        info.orderNo = ((JSONObject) ((ApiSuccess) result).body).optString("order_no");
        ArrayList<OrderItem> items = new ArrayList<>();
        for (UploadItem item : order.items) {
            OrderItem row = new OrderItem();
            // The long CART_INFO idx is narrowed to int for the order row.
            row.cartIdx = (int) item.id;
            row.name = item.title;
            row.count = item.count;
            items.add(row);
        }
        OrderSaver saver = new OrderSaver(this);
        saver.open();
        // The id returned for the new row is stored in info before the intent copies info.
        info.idx = saver.insertNewOrder(info);
        saver.close();
        startActivity(new Intent(this, PaymentActivity.class).putExtra("URL", PAYMENT_URL + Uri.encode(info.orderNo))
                .putExtra("ORDER_INFO", info).putExtra("ORDER_ITEMS", items));
    }

    public Context getContext() {
        return context;
    }

    public HttpCall execute(HttpClient client, HttpRequest2 request) throws IOException {
        return client.execute(request);
    }

    /** Logs a failed step; the server's answer becomes the error detail when none is set. */
    public static void reportError(UploadSession session, int productType, String mode, String userId, String basketNo,
                                   String message, String detail) {
        // The log line keeps every argument, including detail, which is only logged.
        Log.e("UPLOAD", "type " + productType + " " + mode + " user " + userId + " basket " + basketNo + ": " + message + " / " + detail);
        // Only the first message is kept: a later failure does not overwrite an error detail
        // already set, for example by sizingSucceeded.
        if (session.errorDetail == null || session.errorDetail.isEmpty()) {
            session.errorDetail = message;
        }
    }

    /** The JPEG name for a HEIC or HEIF file name. */
    public static String toJpegFileName(String name) {
        // The text after the last dot is replaced: "IMG_1.heic" becomes "IMG_1.jpg", "a.b.heif"
        // becomes "a.b.jpg", and "photo" becomes "photo.jpg".
        int dot = name.lastIndexOf('.');
        return (dot < 0 ? name : name.substring(0, dot)) + ".jpg";
    }

    /** Copies the EXIF data of the original onto its JPEG conversion. */
    public static void copyMetadata(String original, String jpeg) throws IOException {
        ExifInterface from = new ExifInterface(original);
        ExifInterface to = new ExifInterface(jpeg);
        for (String tag : new String[]{ExifInterface.TAG_ORIENTATION, ExifInterface.TAG_DATETIME_ORIGINAL,
                ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF,
                ExifInterface.TAG_GPS_LONGITUDE, ExifInterface.TAG_GPS_LONGITUDE_REF}) {
            // A tag missing from the original leaves the JPEG's own value of that tag untouched.
            if (from.getAttribute(tag) != null) {
                to.setAttribute(tag, from.getAttribute(tag));
            }
        }
        // Nothing reaches the JPEG file until saveAttributes rewrites it.
        to.saveAttributes();
    }

    /** Works out progressMax: per item 2 (start) + 1 (XML) + previews + sources + 1 (order). */
    public static void prepareSizing(UploadSession session) {
        float max = 0;
        for (UploadItem item : session.order.items) {
            if (item.skipped) {
                continue;
            }
            int files = item.files.size();
            // An item with 3 files and productType 5 adds 4 + 6 + 1 = 11. With productType 0 or 37
            // and above it adds 10, and an empty order gives 0.
            max += 4 + 2 * files + (item.productType == 0 || item.productType >= 37 ? 0 : 1);
        }
        session.progressMax = max;
    }

    /** Checks that every item has the source files it names; otherwise the error names the first missing one. */
    public static boolean sizingSucceeded(UploadSession session, ArchiveSession archive) {
        for (UploadItem item : session.order.items) {
            // currentItem is left on the failing item, or on the last item when every check
            // passes, so error reports can name it.
            session.currentItem = item;
            for (String file : item.files) {
                // Files of skipped items are never checked, and an item with no files always
                // passes.
                if (!item.skipped && !new java.io.File(file).exists()) {
                    session.errorMessage = item.title + " 원본 사진을 찾을 수 없습니다.";
                    session.errorDetail = file;
                    return false;
                }
            }
        }
        return true;
    }

    public static float getProgressValue(UploadSession session) {
        return session.progress;
    }

    public static void setProgressValue(UploadSession session, float value) {
        session.progress = value;
    }

    public static float getProgressMax(UploadSession session) {
        return session.progressMax;
    }

    public static boolean pickItemID(UploadSession session, String value) {
        // True only for a non-null, non-empty value.
        return value != null && !value.isEmpty();
    }

    public static void setSectionName(UploadSession session, String mode) {
        session.currentMode = mode;
    }
}
