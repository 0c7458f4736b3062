/*
 * Pairs a photo pack page design with the page's width and height, which stay 0 until set.
 */
package app.model;

import fenralix.app.photopack.PackPageDesign;

/**
 * A photo pack page to draw: its design (whose cell is the photo's window) and its width and
 * height in design units.
 */
public class PhotoPackPage {
    public PackPageDesign design = new PackPageDesign();
    public float width;
    public float height;
}
