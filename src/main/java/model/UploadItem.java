package model;

/**
 * A product saved in the local cart (a CART_INFO row): its key idx, the basket number the server
 * gave it, its count, and whether it is checked on the cart screen.
 */
public class UploadItem {

    public long idx;
    public String basketNo;
    public int count;
    public boolean isChecked;
}
