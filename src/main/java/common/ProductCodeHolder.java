/*
 * Pairs an owner with a product code, both typed as Object and fixed at construction, so readers
 * must cast them back.
 */
package common;

/**
 * A home menu product whose designs are updated, by its product code.
 */
public class ProductCodeHolder {
    public final Object owner;
    public final Object productCode;

    public ProductCodeHolder(Object owner, Object productCode) {
        this.owner = owner;
        this.productCode = productCode;
    }
}
