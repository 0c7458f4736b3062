/*
 * Wraps the photo-book editor so the dismiss listener of its cart question can reach the screen.
 */
package fenralix.app.newphotobook;

/**
 * Carries the photo-book editor to the listener of its cart question.
 */
public final class PhotoBookEditHolder {

    public final PhotoBookEditActivity activity;

    public PhotoBookEditHolder(PhotoBookEditActivity activity) {
        this.activity = activity;
    }
}
