/*
 * Holds one phone case page's photo path, rotation and crop edges.
 */
package app.basket;

/**
 * A phone case page: its photo and crop.
 */
public class PageImage {
    public boolean cropped;
    public String path = "";
    public int rotation;
    public float left;
    public float right;
    public float top;
}
