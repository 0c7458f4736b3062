/*
 * A page of the output design: its root node and documents, its image frames with their cells at
 * the same indexes, and its size in design units, 800 by 800 by default.
 */
package fenralix.app.output;

import java.util.ArrayList;
import java.util.List;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * An output page and its design documents.
 */
public class OutputPage {
    public boolean valid = true;
    public Node root;
    public Document document;
    public Document frameDocument;
    public List frames = new ArrayList();
    public List cells = new ArrayList();
    public List layers = new ArrayList();
    public List extraLayers = new ArrayList();
    public int kind;
    public float width = 800;
    public float height = 800;
}
