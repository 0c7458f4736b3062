package fenralix.app.dicabook;

import org.w3c.dom.Node;

/**
 * A photo frame of a book page design.
 */
public class PositionedElement {
    public float x;
    public float y;
    public Node element;


    public void bindCell(DicaBookCell cell) {
    }

    public void applyOption(int option) {
    }
}
