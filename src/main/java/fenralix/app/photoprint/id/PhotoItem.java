package fenralix.app.photoprint.id;

import java.io.Serializable;

/**
 * A photo the user picked: the path of its file. Serializable, so a pick screen can return it as
 * an intent extra ("SelFile").
 */
public class PhotoItem implements Serializable {

    public String path;

    /** The extension of the file's name, without the dot; empty when it has none. */
    public String getExtension() {
        int dot = path.lastIndexOf('.');
        return dot <= path.lastIndexOf('/') ? "" : path.substring(dot + 1);
    }
}
