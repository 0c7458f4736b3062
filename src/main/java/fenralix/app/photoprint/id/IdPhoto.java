package fenralix.app.photoprint.id;

/**
 * A photo placed in a photo pack page.
 */
public class IdPhoto {
    public String path = "";
    public String fileName = "";
}
