package fenralix.app.photoprint.id;

import java.io.Serializable;

/**
 * A photo placed in a photo pack page.
 */
public class IdPhoto implements Serializable {
    public String path = "";
    public String fileName = "";
}
