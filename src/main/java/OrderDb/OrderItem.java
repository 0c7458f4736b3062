/*
 * Holds one ordered item's cart row idx, name and count for OrderSaver.
 */
package OrderDb;

import java.io.Serializable;

/**
 * One item of an order: the cart row it was ordered from.
 */
public class OrderItem implements Serializable {

    public int cartIdx;
    public String name;
    public int count;
}
