package fenralix.app.photoprint;

/**
 * A photo on a select screen: its path, whether it was taken and how many times.
 */
public class PhotoData {

    public final String path;
    public boolean selected;
    public int count;

    public PhotoData(String path) {
        this.path = path;
    }
}
