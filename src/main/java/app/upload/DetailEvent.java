package app.upload;

/**
 * Carries a detail screen to the listener of its closing question.
 */
public final class DetailEvent {

    public final Object target;

    public DetailEvent(Object target) {
        this.target = target;
    }
}
