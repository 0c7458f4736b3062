package app.podlite;

import android.content.Context;
import android.util.Log;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * Writes podlite.xml, the page description of a book-like product: a podlite element holding its
 * pages in order.
 */
public class PodliteWriter {
    public final Context context;
    public final int version;
    public Document document;
    public Node rootNode;

    public PodliteWriter(Context context, int version) {
        this.context = context;
        this.version = version;
        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = document.createElement("podlite");
            root.setAttribute("version", String.valueOf(version));
            document.appendChild(root);
            rootNode = root;
        } catch (Exception e) {
            Log.e("PodliteWriter", "no XML parser", e);
        }
    }

    /** Appends a copy of page; false when there is no page to append. */
    public boolean addPage(Node page) {
        if (page == null || rootNode == null) {
            return false;
        }
        rootNode.appendChild(document.importNode(page, true));
        return true;
    }

    public boolean appendPage(Node page) {
        return addPage(page);
    }

    public void save(String path) {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.transform(new DOMSource(document), new StreamResult(new File(path)));
        } catch (Exception e) {
            Log.e("PodliteWriter", "cannot write " + path, e);
        }
    }
}
