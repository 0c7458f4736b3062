/*
 * Wraps the photo-book text screen so the dismiss listeners of its template and size pickers can
 * reach it.
 */
package fenralix.app.newphotobook;

/**
 * Carries the photo-book text screen to the listeners of its pickers.
 */
public final class PhotoBookInputHolder {

    public final PhotoBookInputTextActivity activity;

    public PhotoBookInputHolder(PhotoBookInputTextActivity activity) {
        this.activity = activity;
    }
}
