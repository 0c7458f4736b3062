/*
 * Holds one product-list entry's code in a public field set once by the constructor.
 */
package fenralix.app.dicabook;

/**
 * An entry of a product list, by code.
 */
public class DicaBookEntry {

    public final String code;

    public DicaBookEntry(String code) {
        this.code = code;
    }
}
