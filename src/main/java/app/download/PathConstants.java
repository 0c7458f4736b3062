/*
 * Holds the app's folder paths as static strings, filled in step by step rather than when the
 * class loads. init sets the home folder and three folders under it, then calls
 * BitmapUtil.prepare; any field nobody has set stays null. It also holds fixed code tables that
 * are read by index, such as paperCodes for CodeFormatter.paperCode.
 */
package app.download;

import android.content.Context;

/**
 * Folders of the app's own files, under its files dir; set by init when a screen opens
 * (BaseActivity), with the upload's and the editors' folders (BitmapUtil.prepare), and the folders
 * of downloaded design files, set once their folder is made. Also constants shared by the app's
 * screens.
 */
public final class PathConstants {

    /** The app's home folder (holds config.xml), ending in "/". */
    public static String HOME_PATH;
    /** Thumbnails of the name-sticker backgrounds. */
    public static String THUMB_PATH;
    /** Transparent-card designs. */
    public static String CARD_PATH;
    /** Downloaded sticker backgrounds and icons. */
    public static String BACKGROUND_DIR;
    public static String ICON_DIR;
    /** Downloaded mask designs. */
    public static String maskDir;
    /** Work folder of each cart item's upload: cartDir + idx + "/". */
    public static String cartDir;
    /** JPEG conversions of HEIC and HEIF sources. */
    public static String convertDir;
    /** Archived previews: PREVIEW_DIR + id + "/NN_preview.jpg" or PREVIEW_DIR + id + ".png". */
    public static String PREVIEW_DIR;
    /** The image sent for a preview that could not be drawn. */
    public static String NO_IMAGE_PATH;
    public static String LONG_STICKER_DIR;
    public static String nameStickerDir;
    public static String thumbnailDir;
    public static String stickerDir;
    public static String cardThumbDir;
    public static String delegateDir;
    public static String newDelegateDir;
    public static String calendarThumbDir;
    public static String outputThumbDir;
    public static String previewDir;
    public static String outputDir;
    public static String photocardDir;
    /** Names of the calendar types from 21 on. */
    public static final String[] calendarNames = {"탁상", "벽걸이", "미니", "우드", "포스터"};
    /**
     * Order matters: CodeFormatter.paperCode picks by paper type modulo the length, so type 0 and
     * type 4 both give "MP".
     */
    public static final String[] paperCodes = {"MP", "GP", "SP", "RP"};
    public static final String[] mediaCodes = {"frame", "canvas", "acryl"};

    private PathConstants() {
    }

    /**
     * Must run before any path here is read; the three sub-folders are built from HOME_PATH, so it
     * is set first.
     */
    public static void init(Context context) {
        // getAbsolutePath returns no trailing separator, so "/" is added here and sub-folders can
        // be appended as plain names.
        HOME_PATH = context.getFilesDir().getAbsolutePath() + "/";
        THUMB_PATH = HOME_PATH + "thumb/";
        CARD_PATH = HOME_PATH + "card/";
        maskDir = HOME_PATH + "mask/";
        // Called only after the four fields above are set.
        BitmapUtil.prepare(context);
    }
}
