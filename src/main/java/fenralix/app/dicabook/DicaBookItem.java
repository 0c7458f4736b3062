package fenralix.app.dicabook;

/**
 * A product item with its code and price.
 */
public class DicaBookItem {

    public String code;
    public int price;
}
