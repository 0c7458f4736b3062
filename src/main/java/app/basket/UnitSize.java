/*
 * Holds one phone case unit's ratio, size and codes; the ratio defaults to 1.
 */
package app.basket;

/**
 * A phone case unit: its proportions and size and colour codes.
 */
public class UnitSize {
    public float ratio = 1;
    public float width;
    public float height;
    public String colorCode = "";
    public String sizeCode = "";
}
