package app.model;

import java.util.ArrayList;
import fenralix.app.photoprint.id.PhotoItem;

/**
 * A photo print order of one option group.
 */
public class OptionGroup {
    public ArrayList<PhotoItem> photos = new ArrayList<>();
}
