/*
 * Wraps the page manager so the dismiss listener of its page-add notice can reach the screen.
 */
package fenralix.app.newphotobook;

/**
 * Carries the page manager to the listener of its page-add notice.
 */
public final class PageManageHolder {

    public final PhotoBookPageManageActivity activity;

    public PageManageHolder(PhotoBookPageManageActivity activity) {
        this.activity = activity;
    }
}
