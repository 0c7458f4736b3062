/*
 * Wraps a PhotoBookEditActivity so a dismiss listener can reach that editor.
 */
package fenralix.app.newphotobook;

/**
 * Carries the photo-book editor to the listener of its opening notice.
 */
public final class LoadHolder {

    public final PhotoBookEditActivity activity;

    public LoadHolder(PhotoBookEditActivity activity) {
        this.activity = activity;
    }
}
