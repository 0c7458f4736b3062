/*
 * Chooses a click action by kind; only kind 11 has one, and clicks of any other kind do nothing.
 */
package listener;

import android.view.View;

import fenralix.app.NoticeActivity;

/**
 * Click listener of the app's screens, chosen by kind. Kind 11: the notice screen's back button
 * closes it.
 */
public final class ScreenClickListener implements View.OnClickListener {

    public final Object target;
    public final int kind;

    public ScreenClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        // For kind 11, target must be a NoticeActivity, or the cast fails.
        if (kind == 11) {
            ((NoticeActivity) target).finish();
        }
    }
}
