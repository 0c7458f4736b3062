/*
 * Wraps a DicaBookEditActivity in one final field so the screen can be handed on as a single
 * object.
 */
package fenralix.app.dicabook;

/**
 * The dicabook editor whose book was saved.
 */
public class DicaBookEditHolder {
    public final DicaBookEditActivity activity;

    public DicaBookEditHolder(DicaBookEditActivity activity) {
        this.activity = activity;
    }
}
