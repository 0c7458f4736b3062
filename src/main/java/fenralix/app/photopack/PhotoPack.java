/*
 * A photo pack's cover and back cover, both created empty, and its page designs, empty at first.
 */
package fenralix.app.photopack;

import java.util.ArrayList;

/**
 * A photo pack: cover, back cover and page designs.
 */
public class PhotoPack {
    public PackPageDesign cover = new PackPageDesign();
    public PackPageDesign backCover = new PackPageDesign();
    public ArrayList<PackPageDesign> pages = new ArrayList<>();
}
