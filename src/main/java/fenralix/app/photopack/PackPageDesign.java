package fenralix.app.photopack;

/**
 * A page design of a photo pack.
 */
public class PackPageDesign {
    public String designName = "";
    public boolean hasPhoto;
}
