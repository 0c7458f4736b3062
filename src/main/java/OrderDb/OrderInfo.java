/*
 * Carries an order's row idx and order number between screens and OrderSaver.
 */
package OrderDb;

import java.io.Serializable;

/**
 * An order as the payment screen gets it: its ORDER_INFO row.
 */
public class OrderInfo implements Serializable {

    public int idx;
    public String orderNo;
}
