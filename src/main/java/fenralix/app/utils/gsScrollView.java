/*
 * Sends message 0 to the handler given by setHandler when a downward scroll reaches the bottom of
 * its first child.
 */
package fenralix.app.utils;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that sends its handler message 0 when the user scrolls to the end of its content.
 */
public class gsScrollView extends ScrollView {

    private Handler handler;

    public gsScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View content = getChildAt(0);
        // Fires only on downward moves that reach the end. With a content bottom of 2000 and a
        // view height of 800, t of 1200 sends the message and 1199 does not. No handler or no
        // child means no message.
        if (handler != null && content != null && t > oldt && t + getHeight() >= content.getBottom()) {
            handler.sendEmptyMessage(0);
        }
    }
}
