/*
 * A mutable record whose path starts null and whose numbers, including row and column, start at 0.
 */
package model;

/**
 * One photo of the shared selection: where it came from and the slot (row, column) it fills.
 */
public class PhotoSelection {
    public int type;
    public int group;
    public String path;
    public boolean selected;
    public int row;
    public int column;
}
