/*
 * Wraps the page manager in one final field so a dismiss listener can be given it as a single
 * object.
 */
package fenralix.app.dicabook;

/**
 * The dicabook page manager telling that pages were added.
 */
public class DicaBookPageManageHolder {
    public final DicaBookPageManageActivity activity;

    public DicaBookPageManageHolder(DicaBookPageManageActivity activity) {
        this.activity = activity;
    }
}
