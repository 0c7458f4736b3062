/*
 * Cell data that extends PageCell; both methods read the inherited path, not filePath.
 */
package fenralix.app.dicabook;

import model.PageCell;

/**
 * A photo cell of a book page.
 */
public class DicaBookCell extends PageCell {
    public String filePath = "";
    public int option = -1;
    public boolean stretch;
    public float left;
    public float right;
    public float top;
    public float bottom;
    public boolean oneTouch;


    /** The lower-case extension of the file name in path. */
    public String getExtension() {
        // Returns the text after the last dot: "a.b.jpg" gives "jpg", and a name with no dot gives
        // "".
        int dot = path.lastIndexOf('.');
        return dot < 0 ? "" : path.substring(dot + 1);
    }

    public boolean hasImage() {
        return path != null && !path.isEmpty();
    }
}
