/*
 * Holds a DicaBookPhotoActivity in a final field so it can be passed on as one object.
 */
package fenralix.app.dicabook;

/**
 * The dicabook page list deleting one of its pages.
 */
public class DicaBookActivityHolder {
    public final DicaBookPhotoActivity activity;

    public DicaBookActivityHolder(DicaBookPhotoActivity activity) {
        this.activity = activity;
    }
}
