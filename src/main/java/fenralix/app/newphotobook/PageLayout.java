/*
 * Turns one page's photos and text boxes into a DOM page element stored in root, using
 * PreviewRenderer for the photo boxes and PodliteWriter for placement and text. load() must run
 * after type, index, size, photos and texts are set. If no document builder can be made, available
 * becomes false and root keeps its previous value.
 */
package fenralix.app.newphotobook;

import android.content.Context;
import android.graphics.RectF;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import app.podlite.PodliteWriter;
import fenralix.app.dicabook.TextBox;
import fenralix.app.photobook.FrameColors;
import model.Photo;
import render.PreviewRenderer;

/**
 * One page of a photo book as laid out for print: each photo in its cell on a page of the book's
 * size (framed in its frame colour), and its text boxes (but empty ones). Type 1 is the cover.
 */
public class PageLayout {
    public boolean available = true;
    public int type;
    public int index;
    public float width;
    public float height;
    public List<Photo> photos = new ArrayList<>();
    public List<TextBox> texts = new ArrayList<>();
    public Node root;


    /** Builds the page's podlite node: a page element with one image per photo cell, at the cell's box. */
    public void load(Context context) {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element page = doc.createElement("page");
            // Only type 1 is marked cover and every other type, 0 included, becomes page; the
            // sizes are written as float strings such as 519.0.
            page.setAttribute("type", type == 1 ? "cover" : "page");
            page.setAttribute("index", String.valueOf(index));
            page.setAttribute("width", String.valueOf(width));
            page.setAttribute("height", String.valueOf(height));
            // One box per photo, indexed in step with photos.
            RectF[] boxes = PreviewRenderer.boxes(photos, width, height);
            for (int i = 0; i < photos.size(); i++) {
                Photo photo = photos.get(i);
                Element image = doc.createElement("image");
                image.setAttribute("src", "res:photo");
                // The extension is lower-cased, so IMG_1 with JPG becomes IMG_1.jpg; the image
                // source is res:photo rather than the file path.
                image.setAttribute("filename", photo.fileName + "." + photo.getExtension().toLowerCase());
                page.appendChild(PodliteWriter.place(image, boxes[i]));
                // An index of -1 means no frame; otherwise an outline-only rectangle with stroke
                // width 7 in that frame colour is placed on the same box, right after the image.
                if (photo.frameColorIndex > -1) {
                    Element frame = PodliteWriter.place(doc.createElement("rect"), boxes[i]);
                    frame.setAttribute("style", "fill-opacity:0; stroke:" + FrameColors.COLORS[photo.frameColorIndex] + ";stroke-width:7");
                    page.appendChild(frame);
                }
            }
            for (TextBox box : texts) {
                PodliteWriter.text(page, box);
            }
            // Appending the page makes it the document's root element, so root stays attached to
            // its document.
            doc.appendChild(page);
            root = page;
        } catch (ParserConfigurationException e) {
            available = false;
        }
    }

    public float getWidth() {
        return width;
    }
}
