package app.support;

import org.w3c.dom.Node;

/**
 * Reads design files.
 */
public final class Downloader {

    private Downloader() {
    }

    /** The number in attribute name of node, or 0 when it has none. */
    public static float getFloatAttr(Node node, String name) {
        Node attr = node.getAttributes() == null ? null : node.getAttributes().getNamedItem(name);
        return attr == null ? 0f : Float.parseFloat(attr.getNodeValue());
    }
}
