/*
 * Builds an XML page description of a book-like product in memory and writes it to a file. The
 * constructor makes a document whose podlite root carries the version. Pages are made separately
 * by page or PhotopackLoader.pageNode, filled through image, text and place, then copied in by
 * addPage in the order they should appear, and save writes the whole tree indented. Page elements
 * live in documents of their own, so they must pass through addPage rather than be appended to
 * rootNode directly.
 */
package app.podlite;

import android.content.Context;
import android.graphics.RectF;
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

import fenralix.app.dicabook.TextBox;

/**
 * Writes podlite.xml, the page description of a book-like product: a podlite element holding its
 * pages in order.
 */
public class PodliteWriter {
    public final Context context;
    public final int version;
    /**
     * Null when no parser could be made; rootNode is then null too, and addPage refuses every
     * page.
     */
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
        // importNode makes a deep copy owned by this document; appending a node from another
        // document directly would throw a DOM wrong-document error, and later changes to the
        // source page do not reach the copy.
        rootNode.appendChild(document.importNode(page, true));
        return true;
    }

    /**
     * Same as addPage under another name.
     */
    public boolean appendPage(Node page) {
        return addPage(page);
    }

    /** A page element of the given size and index, in a document of its own. */
    public static Element page(float width, float height, int index) {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element page = doc.createElement("page");
            page.setAttribute("index", String.valueOf(index));
            // Sizes go through String.valueOf, so a width of 210 is written as "210.0".
            page.setAttribute("width", String.valueOf(width));
            page.setAttribute("height", String.valueOf(height));
            doc.appendChild(page);
            return page;
        } catch (Exception e) {
            // Unlike pageNode, a parser failure here is thrown as IllegalStateException instead of
            // returning null.
            throw new IllegalStateException(e);
        }
    }

    /** An image of page: the photo uploaded as fileName with the extension of path. */
    public static Element image(Element page, String fileName, String path) {
        // The image is created in the page's document but not attached; the caller must append it
        // to the page or to a frame.
        Element image = page.getOwnerDocument().createElement("image");
        image.setAttribute("src", "res:photo");
        image.setAttribute("filename", uploadName(fileName, path));
        return image;
    }

    /** Appends the text box to page as a textFrame at its place, its text in its style; an empty text adds nothing. */
    public static void text(Element page, TextBox box) {
        // box.text must not be null; an empty text returns before any element is made.
        if (box.text.isEmpty()) {
            return;
        }
        Document doc = page.getOwnerDocument();
        // The RectF turns origin and size into edges, and place turns them back: x 10, y 20, width
        // 100, height 30 gives right 110, bottom 50, and the same four numbers are written out
        // again.
        Element frame = place(doc.createElement("textFrame"), new RectF(box.x, box.y, box.x + box.width, box.y + box.height));
        Element text = doc.createElement("text");
        // With font Serif and colour 255, 0, 0 this gives "font-family:Serif;font-size:" then the
        // size then ";color:rgb(255,0,0)".
        text.setAttribute("style", "font-family:" + box.font + ";font-size:" + box.fontSize + ";color:rgb(" + box.red + "," + box.green + "," + box.blue + ")");
        text.setAttribute("template", box.styleName);
        text.setTextContent(box.text);
        // appendChild returns the frame, so the text goes inside the frame and the frame goes into
        // the page.
        page.appendChild(frame).appendChild(text);
    }

    /** The element with its box on the page as its x, y, width and height; returns it. */
    public static Element place(Element element, RectF box) {
        // Width and height are taken from the edges, right minus left and bottom minus top.
        element.setAttribute("x", String.valueOf(box.left));
        element.setAttribute("y", String.valueOf(box.top));
        element.setAttribute("width", String.valueOf(box.width()));
        element.setAttribute("height", String.valueOf(box.height()));
        return element;
    }

    /** The name a photo is uploaded under: its fileName and the lower-case extension of its path. */
    public static String uploadName(String fileName, String path) {
        // The last dot of the whole path is used: "pp_0001" with "x/IMG.JPEG" gives
        // "pp_0001.jpeg", and a path with no dot gives "pp_0001." with an empty extension.
        int dot = path.lastIndexOf('.');
        return fileName + "." + (dot < 0 ? "" : path.substring(dot + 1).toLowerCase(java.util.Locale.ENGLISH));
    }

    /**
     * Writes the whole document, indented, to the file at path; every failure is only logged, so
     * save never throws and the caller gets no result.
     */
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
