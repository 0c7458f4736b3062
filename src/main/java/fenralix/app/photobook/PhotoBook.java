/*
 * Serializable so it can travel as an intent extra; pages holds one photo path per page.
 */
package fenralix.app.photobook;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A photo book passed between screens: its pages in order.
 */
public class PhotoBook implements Serializable {

    public ArrayList<String> pages = new ArrayList<>();
}
