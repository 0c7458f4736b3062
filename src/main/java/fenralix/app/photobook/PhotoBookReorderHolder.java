/*
 * Wraps the photo manager so the dismiss dispatcher of its save question can reach its fields,
 * such as originalPages.
 */
package fenralix.app.photobook;

/**
 * Carries the photo manager to the listener of its save question.
 */
public final class PhotoBookReorderHolder {

    public final PhotoBookPhotoManageActivity activity;

    public PhotoBookReorderHolder(PhotoBookPhotoManageActivity activity) {
        this.activity = activity;
    }
}
