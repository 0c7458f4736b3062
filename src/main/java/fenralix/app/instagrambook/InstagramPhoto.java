package fenralix.app.instagrambook;

import java.io.Serializable;

/**
 * A photo of an Instagram book.
 */
public class InstagramPhoto implements Serializable {
    public String path = "";
    public String fileName = "";


    /** The lower-case extension of the file name in path. */
    public String getExtension() {
        int dot = path.lastIndexOf('.');
        return dot < 0 ? "" : path.substring(dot + 1);
    }
}
