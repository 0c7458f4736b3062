package model;

/**
 * One print of a photo print order: the photo, its size row, options and quantity.
 */
public class PlacementCell {
    public String path = "";
    public String sourcePath = "";
    public int imageCount = 1;
    public int row;
    public int quantity = 1;
    public int options;


    /** The lower-case extension of the file name in path. */
    public String getExtension() {
        int dot = path.lastIndexOf('.');
        return dot < 0 ? "" : path.substring(dot + 1);
    }

    public String extension() {
        return getExtension();
    }
}
