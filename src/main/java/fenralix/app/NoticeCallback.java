/*
 * Pages through the notice list. The scroll handler bumps page and downloads it on a new thread,
 * but only while canLoad is true, which blocks overlapping loads. The reply string, or null on a
 * network error, goes to refreshHandler. The refresh handler appends one text row per notice and
 * reopens loading until total_page is reached. On any failure it steps page back so the same page
 * is asked for again.
 */
package fenralix.app;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import PaymentSupport.PaymentGuard;

/**
 * The notice screen's handlers. Mode 0 (scroll handler) loads the next page off the main thread
 * while canLoad allows it; mode 1 (refresh handler) adds the loaded notices as rows and lets the
 * next page load while there is one.
 */
public final class NoticeCallback implements Handler.Callback {

    static final String NOTICE_URL = "https://app100.photoprint.example//api/board.class.asp?mode=app_notice_list&page=";

    public final NoticeActivity activity;
    public final int mode;

    public NoticeCallback(NoticeActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (mode == 0) {
            // canLoad drops to false before the thread starts, so further scroll messages do
            // nothing until the refresh handler sets it again.
            if (activity.canLoad) {
                activity.canLoad = false;
                // page counts the pages asked for; it goes up before the request and back down on
                // failure.
                activity.page++;
                String url = NOTICE_URL + activity.page;
                PaymentGuard.prepare(activity);
                new Thread(() -> {
                    String reply = null;
                    try {
                        reply = PaymentGuard.download(url);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    activity.refreshHandler.obtainMessage(0, reply).sendToTarget();
                }).start();
            }
            return true;
        }
        // A null obj means the download failed; it falls to the retry path below, as does any JSON
        // error.
        if (msg.obj != null) {
            try {
                JSONObject reply = new JSONObject((String) msg.obj);
                JSONArray notices = reply.getJSONArray("notice");
                for (int i = 0; i < notices.length(); i++) {
                    JSONObject notice = notices.getJSONObject(i);
                    TextView row = new TextView(activity);
                    row.setPadding(32, 24, 32, 24);
                    row.setText(notice.getString("subject") + "\n" + notice.getString("reg_date") + "\n" + notice.getString("content"));
                    activity.contentLayout.addView(row);
                }
                // With page 2 of a total_page of 3, loading stays open; at page 3 it closes for
                // good.
                activity.canLoad = activity.page < reply.getInt("total_page");
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The page is asked for again on the next scroll to the end.
        activity.page--;
        activity.canLoad = true;
        Toast.makeText(activity, "공지사항을 불러오지 못했습니다.", Toast.LENGTH_SHORT).show();
        return true;
    }
}
