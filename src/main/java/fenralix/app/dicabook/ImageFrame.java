/*
 * Holds an image's x and y position and its XML node.
 */
package fenralix.app.dicabook;

import org.w3c.dom.Node;

/**
 * An image of a book page design.
 */
public class ImageFrame {
    public float x;
    public float y;
    public Node element;
}
