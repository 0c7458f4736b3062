/*
 * Holds one option group's photos with the print size and design code; a new group prints at 4x6
 * with no design chosen.
 */
package app.model;

import java.util.ArrayList;
import fenralix.app.photoprint.id.PhotoItem;

/**
 * A photo print order of one option group.
 */
public class OptionGroup {
    public ArrayList<PhotoItem> photos = new ArrayList<>();
    /** The prints' size in inches, "<width>x<height>", and the design they are printed on. */
    public String sizeCode = "4x6";
    public String designCode = "";
}
