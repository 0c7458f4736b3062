package fenralix.app.kidsgom;

/**
 * A page of a kids book.
 */
public class KidsPage {
}
