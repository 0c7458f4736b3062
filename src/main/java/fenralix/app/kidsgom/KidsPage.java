package fenralix.app.kidsgom;

/**
 * A page of a kids book.
 */
public class KidsPage {
    /** The photo on the page. */
    public String path = "";
}
