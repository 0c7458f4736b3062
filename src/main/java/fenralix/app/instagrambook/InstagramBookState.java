/*
 * Serializable so a theme can travel in the "state" Intent extra between the theme list, detail,
 * cover and make screens.
 */
package fenralix.app.instagrambook;

import java.io.Serializable;

/**
 * A theme of the Instagram book: status 3 is not downloaded; progress is that of its download.
 * code names its file, itemCode the book made in it.
 */
public class InstagramBookState implements Serializable {
    public String title;
    public int idx;
    public int status;
    public int progress;
    public String code;
    public String itemCode;
}
