package app.download;

/**
 * The app's storage folders, set under the app's files folder by BitmapUtil.prepare.
 */
public final class PathConstants {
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
    public static final String[] paperCodes = {"MP", "GP", "SP", "RP"};
    public static final String[] mediaCodes = {"frame", "canvas", "acryl"};

    private PathConstants() {
    }
}
