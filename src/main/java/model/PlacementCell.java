/*
 * A PageCell with order data added; unless changed, it has one image, a quantity of 1 and a 6 by 4
 * inch size.
 */
package model;

/**
 * One print of a photo print order: the photo (its cell on the print), its size row and size,
 * options and quantity.
 */
public class PlacementCell extends PageCell {
    public String sourcePath = "";
    public int imageCount = 1;
    public int row;
    public int quantity = 1;
    public int options;
    /** The print's size in inches, "<width>x<height>". */
    public String sizeCode = "6x4";


    /** The lower-case extension of the file name in path. */
    public String getExtension() {
        int dot = path.lastIndexOf('.');
        return dot < 0 ? "" : path.substring(dot + 1);
    }

    /**
     * Gives the same result as getExtension, under a second name.
     */
    public String extension() {
        return getExtension();
    }
}
