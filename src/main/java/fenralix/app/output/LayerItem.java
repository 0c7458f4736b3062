/*
 * Holds the design node of one layer of an output page.
 */
package fenralix.app.output;

import org.w3c.dom.Node;

/**
 * A layer of an output page design.
 */
public class LayerItem {
    public Node node;
}
