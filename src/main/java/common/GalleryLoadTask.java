package common;

/**
 * A home menu product whose designs are updated, by its product code.
 */
public class GalleryLoadTask {
    public final Object owner;
    public final Object productCode;

    public GalleryLoadTask(Object owner, Object productCode) {
        this.owner = owner;
        this.productCode = productCode;
    }
}
