/*
 * Writes a photo cell's upload attributes and print option onto the frame's DOM node. element must
 * be an Element, or the casts throw ClassCastException.
 */
package fenralix.app.dicabook;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import app.podlite.PodliteWriter;

/**
 * A photo frame of a book page design.
 */
public class PositionedElement {
    public float x;
    public float y;
    public Node element;


    /** Names the cell's uploaded photo, and its rotation when it is turned, in the frame's element. */
    public void bindCell(DicaBookCell cell) {
        ((Element) element).setAttribute("src", "res:photo");
        ((Element) element).setAttribute("filename", PodliteWriter.uploadName(cell.fileName, cell.path));
        // A zero rotation writes no attribute, so an unturned photo's node keeps any rotation it
        // already had.
        if (cell.rotation != 0) {
            ((Element) element).setAttribute("rotation", String.valueOf(cell.rotation));
        }
    }

    /** Names the cell's option (its print option, 0 and up) in the frame's element. */
    public void applyOption(int option) {
        ((Element) element).setAttribute("option", String.valueOf(option));
    }
}
