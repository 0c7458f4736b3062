package app.download;

import android.content.Context;

/**
 * Folders of the app's own files, under its files dir; set by init when a screen opens
 * (BaseActivity). Also constants shared by the app's screens.
 */
public final class PathConstants {

    /** Background colour of the payment popup's web view: transparent. */
    public static final int ALERT_USE_XML = 0;

    /** The app's home folder (holds config.xml), ending in "/". */
    public static String HOME_PATH;
    /** Thumbnails of the name-sticker backgrounds. */
    public static String THUMB_PATH;
    /** Transparent-card designs. */
    public static String CARD_PATH;
    /** The mask designs and their config. */
    public static String maskDir;

    public static void init(Context context) {
        HOME_PATH = context.getFilesDir().getAbsolutePath() + "/";
        THUMB_PATH = HOME_PATH + "thumb/";
        CARD_PATH = HOME_PATH + "card/";
        maskDir = HOME_PATH + "mask/";
    }
}
