/*
 * The constructor creates an empty DOM whose print root carries mode, and addCell then appends one
 * cell element per print, in call order. The imageCount field and the root's imagecount attribute
 * both keep the running total of the cells' image counts, and cellNode always refers to the last
 * cell added.
 */
package model;

import android.content.Context;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Builds print.xml for a photo print order: a print element (its mode says which print product)
 * holding one cell per print with the uploaded source and preview names.
 */
public class PrintXmlBuilder {
    public final Context context;
    public final int mode;
    public final Document document;
    public final Node rootNode;
    public Node cellNode;
    public int imageCount;

    public PrintXmlBuilder(Context context, int mode) throws ParserConfigurationException {
        this.context = context;
        this.mode = mode;
        document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = document.createElement("print");
        root.setAttribute("mode", String.valueOf(mode));
        document.appendChild(root);
        rootNode = root;
    }

    /** Adds the cell of one print: its source photo, preview, size row and quantity. */
    public void addCell(PlacementCell cell, String pageDir, String sourceName, String previewName) {
        Element element = document.createElement("cell");
        // pageDir is joined with no separator, so it must end in one: "p/" and "a.jpg" give
        // "p/a.jpg".
        element.setAttribute("src", pageDir + sourceName);
        element.setAttribute("filename", sourceName);
        element.setAttribute("preview", previewName);
        element.setAttribute("row", String.valueOf(cell.row));
        element.setAttribute("quantity", String.valueOf(cell.quantity));
        rootNode.appendChild(element);
        cellNode = element;
        // The attribute is rewritten on every call; for example, cells with 1 and 2 images leave
        // imagecount at "3".
        imageCount += cell.imageCount;
        ((Element) rootNode).setAttribute("imagecount", String.valueOf(imageCount));
    }
}
