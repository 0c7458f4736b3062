package app.download;

/**
 * Folders of the app's downloaded files, set by BitmapUtil.prepare.
 */
public final class PathConstants {

    public static String BACKGROUND_DIR;
    public static String ICON_DIR;

    private PathConstants() {
    }
}
