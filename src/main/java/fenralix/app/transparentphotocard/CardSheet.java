package fenralix.app.transparentphotocard;

/**
 * A transparent card sheet.
 */
public class CardSheet {
    public int copies = 1;
    /** The photo on it. */
    public String path = "";
}
