package fenralix.app.fourcut;

/**
 * The screen a theme prompt belongs to.
 */
public class FourCutActivityHolder {
    public final Object activity;

    public FourCutActivityHolder(Object activity) {
        this.activity = activity;
    }
}
