package fenralix.app.newphotobook;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import model.Photo;

/**
 * One page of a photo book as laid out for print: its photos side by side on a page of the book's size. Type 1 is the cover.
 */
public class PageLayout {
    public boolean available = true;
    public int type;
    public int index;
    public float width;
    public float height;
    public List<Photo> photos = new ArrayList<>();
    public Node root;


    /** Builds the page's podlite node: a page element with one image per photo cell. */
    public void load(Context context) {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element page = doc.createElement("page");
            page.setAttribute("type", type == 1 ? "cover" : "page");
            page.setAttribute("index", String.valueOf(index));
            page.setAttribute("width", String.valueOf(width));
            page.setAttribute("height", String.valueOf(height));
            float cellWidth = width / Math.max(1, photos.size());
            for (int i = 0; i < photos.size(); i++) {
                Photo photo = photos.get(i);
                Element image = doc.createElement("image");
                image.setAttribute("src", "res:photo");
                image.setAttribute("filename", photo.fileName + "." + photo.getExtension().toLowerCase());
                image.setAttribute("x", String.valueOf(i * cellWidth));
                image.setAttribute("y", "0");
                image.setAttribute("width", String.valueOf(cellWidth));
                image.setAttribute("height", String.valueOf(height));
                page.appendChild(image);
            }
            doc.appendChild(page);
            root = page;
        } catch (ParserConfigurationException e) {
            available = false;
        }
    }

    public float getWidth() {
        return width;
    }

    public List<String> photoPaths() {
        List<String> paths = new ArrayList<>();
        for (Photo photo : photos) {
            paths.add(photo.path);
        }
        return paths;
    }
}
