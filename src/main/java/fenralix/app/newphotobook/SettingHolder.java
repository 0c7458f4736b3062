/*
 * Wraps the photo-book settings screen so the dismiss listener of its notice can reach it.
 */
package fenralix.app.newphotobook;

/**
 * Carries the photo-book settings to the listener of their notice.
 */
public final class SettingHolder {

    public final PhotoBookSettingActivity activity;

    public SettingHolder(PhotoBookSettingActivity activity) {
        this.activity = activity;
    }
}
