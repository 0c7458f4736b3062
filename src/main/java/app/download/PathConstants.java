package app.download;

/**
 * Folders of the downloaded design files, set once their folder is made.
 */
public final class PathConstants {
    public static String maskDir;

    private PathConstants() {
    }
}
