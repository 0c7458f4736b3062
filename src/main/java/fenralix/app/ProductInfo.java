package fenralix.app;

/**
 * The product a screen works on: its type (the "Product" extra), product code and photo count.
 */
public class ProductInfo {

    public int productType;
    public String code;
    public int imageCount;
}
