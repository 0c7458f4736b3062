/*
 * One device photo: its fixed path, a selected flag and a count, which start as false and 0.
 */
package fenralix.app.photoprint;

/**
 * A photo of the device offered for a product: its file, whether it is picked and how often.
 */
public class PhotoData {
    public final String path;
    public boolean selected;
    public int count;

    public PhotoData(String path) {
        this.path = path;
    }
}
