/*
 * A frame's position and size in page design units, with its page and its design node.
 */
package fenralix.app.output;

import org.w3c.dom.Node;

/**
 * A photo frame of an output page design.
 */
public class FrameItem {
    public OutputPage page;
    public Node node;
    public float x;
    public float y;
    public float width;
    public float height;
}
