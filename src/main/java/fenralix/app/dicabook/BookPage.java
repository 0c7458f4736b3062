/*
 * A page model that DicaBook.getPages fills. pageElement is the page's XML node and document the
 * document that owns it. photoFrames and cells grow in step, one entry per frame, and textBoxes
 * holds the page's text boxes. width and height start at 800 and the getters return them
 * unchanged.
 */
package fenralix.app.dicabook;

import java.util.ArrayList;
import java.util.List;

import fenralix.app.photoprint.PhotoData;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * A page of the dicabook editor; a null photo is an empty frame.
 */
public class BookPage {
    public final ArrayList<PhotoData> photos = new ArrayList<>();

    public boolean designLoaded = true;
    public String sizeCode = "";
    public int pageType;
    public ArrayList photoFrames = new ArrayList();
    public ArrayList textBoxes = new ArrayList();
    public ArrayList imageFrames = new ArrayList();
    public ArrayList overlayFrames = new ArrayList();
    public Node pageElement;
    public Document document;
    public List cells = new ArrayList();
    public float width = 800;
    public float height = 800;

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
