/*
 * Holds the two references together, fixed at construction, so they can be passed around as one
 * object; it has no behaviour of its own.
 */
package settings;

import android.content.Context;

import fenralix.app.SNSSettingActivity;

/**
 * The SNS settings screen and the context its reset works in.
 */
public final class SettingsBinding {

    public final Context context;
    public final SNSSettingActivity activity;

    public SettingsBinding(Context context, SNSSettingActivity activity) {
        this.context = context;
        this.activity = activity;
    }
}
