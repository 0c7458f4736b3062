/*
 * Talks to the order server off the UI thread in two modes fixed at construction. Mode 0, from the
 * question list screen, fetches the next page of orders under its filter and appends one tappable
 * row per order; mode 15, from the order detail screen, cancels that order. doInBackground builds
 * the request and returns the reply only when it reports success, and onPostExecute updates the
 * matching screen on the UI thread. The list screen's child count serves as the paging state, so
 * each call must finish before the next one is started.
 */
package common;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import PaymentSupport.PaymentGuard;
import fenralix.app.OrderDetailActivity;
import fenralix.app.QuestionListActivity;
import fenralix.app.R;

/**
 * The order server's requests: the next page of the order list under its filter, or (mode 15)
 * the cancellation of the order shown on the order detail screen.
 */
public class ActivityLoadTask extends AsyncTask<Void, Void, JSONObject> {
    static final String ORDER_URL = "https://app100.printshop.example//api/order.class.asp?mode=";
    /**
     * The server's page size; the next page number is derived from it and the rows shown.
     */
    static final int PAGE_SIZE = 10;

    public final Activity activity;
    public final int mode;

    public ActivityLoadTask(QuestionListActivity activity) {
        this.activity = activity;
        // Mode 0 means the order list; only the detail screen's constructor can set mode 15.
        this.mode = 0;
    }

    public ActivityLoadTask(OrderDetailActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        // Whatever PaymentGuard.check returns is sent raw as user_id in both modes.
        String user = "&user_id=" + PaymentGuard.check(activity);
        String url;
        if (mode == 15) {
            url = ORDER_URL + "app_order_cancel" + user + "&order_no=" + ((OrderDetailActivity) activity).orderNo;
        } else {
            QuestionListActivity list = (QuestionListActivity) activity;
            // Page = rows shown / 10 + 1 with integer division: 0 rows gives page 1, and 10 or 15
            // rows give page 2.
            url = ORDER_URL + "app_order_list" + user + "&filter=" + list.filterOption + "&page=" + (list.listLayout.getChildCount() / PAGE_SIZE + 1);
        }
        try {
            JSONObject reply = new JSONObject(PaymentGuard.download(url));
            // Any result other than exactly "success" becomes null, the same as a network failure.
            return "success".equals(reply.optString("result")) ? reply : null;
        } catch (IOException | JSONException e) {
            // Network and parse errors also return null, so onPostExecute cannot tell them apart.
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONObject reply) {
        if (mode == 15) {
            if (reply != null) {
                ((TextView) activity.findViewById(R.id.order_status)).setText("주문취소");
                activity.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
            } else {
                Toast.makeText(activity, "주문을 취소하지 못했습니다.", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        QuestionListActivity list = (QuestionListActivity) activity;
        // Both loading indicators are hidden before the reply is checked, so they stop on failure
        // as well.
        list.loadingView.setVisibility(View.GONE);
        list.moreLoadingView.setVisibility(View.GONE);
        if (reply == null) {
            Toast.makeText(activity, "주문 목록을 불러오지 못했습니다.", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONArray orders = reply.optJSONArray("order");
        // A missing "order" array skips the loop, and the page then counts as the last.
        for (int i = 0; orders != null && i < orders.length(); i++) {
            JSONObject order = orders.optJSONObject(i);
            TextView row = new TextView(activity);
            row.setPadding(32, 24, 32, 24);
            row.setText(order.optString("order_no") + "  " + order.optString("reg_date") + "\n" + order.optString("status"));
            // Each row's lambda captures its own order object, so a tap opens that row's order
            // number and status.
            row.setOnClickListener(v -> activity.startActivity(new Intent(activity, OrderDetailActivity.class).putExtra("order_no", order.optString("order_no")).putExtra("status", order.optString("status"))));
            list.listLayout.addView(row);
        }
        // With total 23, the third page brings the rows to 23 and sets lastPage; an empty page
        // also ends paging even when total is larger.
        list.lastPage = list.listLayout.getChildCount() >= reply.optInt("total") || orders == null || orders.length() == 0;
        list.emptyView.setVisibility(list.listLayout.getChildCount() == 0 ? View.VISIBLE : View.GONE);
        list.moreView.setVisibility(list.lastPage ? View.GONE : View.VISIBLE);
    }
}
