/*
 * Carries the launch values. execute never reads type or pushToken; it only calls startApp on the
 * activity, which therefore must not be null.
 */
package task;

import fenralix.app.LogoActivity;

/**
 * The launcher's last step: type 20 starts the app from the logo screen. pushToken says whether a
 * push token was had.
 */
public final class StartupTask {

    public final int type;
    public final LogoActivity activity;
    public final boolean pushToken;

    public StartupTask(int type, LogoActivity activity, boolean pushToken) {
        this.type = type;
        this.activity = activity;
        this.pushToken = pushToken;
    }

    public void execute() {
        activity.startApp();
    }
}
