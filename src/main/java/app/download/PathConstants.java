package app.download;

/**
 * Constants shared by the app's screens.
 */
public final class PathConstants {

    /** Background colour of the payment popup's web view: transparent. */
    public static final int ALERT_USE_XML = 0;

    private PathConstants() {
    }
}
