package fenralix.app;

import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;

import fenralix.app.utils.gsScrollView;
import listener.ScreenClickListener;

/**
 * Hiển thị Notice
 */
public class NoticeActivity extends BaseActivity {
    public LinearLayout contentLayout;
    public String title;
    /** The last notice page asked for. */
    public int page;
    /** Whether the next page may be asked for: none is loading and the last was not reached. */
    public boolean canLoad = true;
    /**
     * Both handlers are built with the activity on the main thread and use its looper; they differ
     * only in the second argument passed to NoticeCallback.
     */
    public final Handler scrollHandler = new Handler(new NoticeCallback(this, 0));
    public final Handler refreshHandler = new Handler(new NoticeCallback(this, 1));

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        this.contentLayout = findViewById(R.id.notice_activity_content);
        gsScrollView svNotice = findViewById(R.id.notice_activity_sv_content);
        svNotice.setHandler(scrollHandler);
        findViewById(R.id.notice_activity_btn_back).setOnClickListener(new ScreenClickListener(this, 11));
        // Queued rather than called, so it runs after onCreate returns and the views are set.
        scrollHandler.sendEmptyMessage(0);
    }
}
