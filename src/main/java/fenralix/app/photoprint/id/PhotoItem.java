package fenralix.app.photoprint.id;

/**
 * A photo the user picked: the path of its file.
 */
public class PhotoItem {

    public String path;

    /** The extension of the file's name, without the dot; empty when it has none. */
    public String getExtension() {
        int dot = path.lastIndexOf('.');
        return dot <= path.lastIndexOf('/') ? "" : path.substring(dot + 1);
    }
}
