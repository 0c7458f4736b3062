package holder;

/**
 * Carries a screen to the listener of one of its dialogs.
 */
public final class ActivityHolder {

    public final Object activity;

    public ActivityHolder(Object activity) {
        this.activity = activity;
    }
}
