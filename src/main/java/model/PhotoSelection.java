package model;

/**
 * One photo chosen for a product: its group, path and the slot (row, column) it fills.
 */
public class PhotoSelection {

    public int group;
    public String path;
    public boolean selected;
    public int row;
    public int column;
}
