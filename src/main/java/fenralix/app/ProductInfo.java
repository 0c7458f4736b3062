/*
 * Mutable record of the product that a screen and its load task share.
 */
package fenralix.app;

/**
 * The product a screen works on: its type (the "Product" extra), product code, photo count and
 * photos.
 */
public class ProductInfo {

    public int productType;
    public String code;
    public int imageCount;
    public final java.util.ArrayList<String> photos = new java.util.ArrayList<>();
}
