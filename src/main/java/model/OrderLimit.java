/*
 * Keeps the joined idx string as a single value; getProductIdxs returns it unsplit, for example
 * "3^^7" for two products.
 */
package model;

/**
 * A limit on ordering: the idxs of the products it blocks, joined by "^^".
 */
public class OrderLimit {

    private final String productIdxs;

    public OrderLimit(String productIdxs) {
        this.productIdxs = productIdxs;
    }

    public String getProductIdxs() {
        return productIdxs;
    }
}
