package model;

import java.io.Serializable;

/**
 * A product saved in the local cart (a CART_INFO row): its key idx, the basket number the server
 * gave it, its count, and whether it is checked on the cart screen. orderKey holds "^"-separated
 * parts: [1] order number, [2] server, [3] book type. Serializable, as CopyTask (mode 0) holds it.
 */
public class UploadItem implements Serializable {

    public long idx;
    public String basketNo;
    public int count;
    public boolean isChecked;
    public String orderKey;
}
