package fenralix.app.photocard;

/**
 * One side of a photocard.
 */
public class ArchivePhotocardItems {
    public int count = 1;
    /** The photo on it. */
    public String path = "";
}
