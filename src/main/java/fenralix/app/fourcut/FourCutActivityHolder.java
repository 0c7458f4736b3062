package fenralix.app.fourcut;

/**
 * Carries a cover screen to the listener of its theme question.
 */
public final class FourCutActivityHolder {

    public final Object activity;

    public FourCutActivityHolder(Object activity) {
        this.activity = activity;
    }
}
