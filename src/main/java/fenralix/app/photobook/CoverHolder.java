/*
 * Holds the cover screen, untyped, for the listeners of its theme prompt.
 */
package fenralix.app.photobook;

/**
 * The cover screen a theme prompt belongs to.
 */
public class CoverHolder {
    public final Object activity;

    public CoverHolder(Object activity) {
        this.activity = activity;
    }
}
