/*
 * Holds a book's settings and its saved pages of cells, with backgrounds and texts kept
 * index-aligned with pages. getPages turns these into BookPage objects. It takes the page size
 * from productCode through PreviewRenderer and builds each page's XML element with PodliteWriter.
 * It then adds the background image, one image frame for each cell box and one text frame for each
 * text box.
 */
package fenralix.app.dicabook;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import org.w3c.dom.Element;

import app.download.CodeFormatter;
import app.podlite.PodliteWriter;
import render.PreviewRenderer;

/**
 * A book of the book editors.
 */
public class DicaBook {
    public Vector<DicaBookCell> cells = new Vector<>();
    public String title = "";
    public int productType;
    public int layoutType;
    public float spineWidth;
    public String spineSuffix = "";
    public String leatherColor = "";
    public String iconCode = "0";
    public String iconColor = "";
    public String iconWidth = "";
    public String iconHeight = "";
    public String iconPosition = "";
    public int coverStyle;
    public String productCode = "";
    public String colorCode = "";
    public int pageCount;
    public String csType = "";
    public String csNumber = "0";
    public String csOption = "";
    public String csColor = "";
    public String contentCode = "";
    public int paperType;
    public List<ArrayList<DicaBookCell>> pages = new ArrayList<>();
    public String layout = "";
    public long id;


    /** The background image file of each page's design, in step with pages ("" for none). */
    public List<String> backgrounds = new ArrayList<>();
    /** The text boxes of each page as the editor saved them, in step with pages. */
    public List<ArrayList<TextBox>> texts = new ArrayList<>();

    /**
     * One page per saved page of cells, the first being the cover (a spread twice the page's
     * width): a page node of the size that productCode ("<width>x<height>^<kind>", inches) names
     * holding its background image, a photo frame per cell at the cell's box, and a text frame per
     * text box of the page.
     */
    public Vector<BookPage> getPages(boolean forPrint) {
        // size[0] and size[1] are the width and height used for every page; the cover doubles only
        // the width.
        float[] size = PreviewRenderer.size(productCode);
        Vector<BookPage> list = new Vector<>();
        for (int i = 0; i < pages.size(); i++) {
            BookPage page = new BookPage();
            // Index 0 is set apart by its type and its doubled width: a size of 8 x 10 gives a 16
            // x 10 cover and 8 x 10 inner pages.
            page.pageType = i == 0 ? 1 : 7;
            page.width = size[0] * (i == 0 ? 2 : 1);
            page.height = size[1];
            // productCode is the same for the whole book, so every page gets the same sizeCode.
            page.sizeCode = CodeFormatter.keyOf(productCode) + "^" + CodeFormatter.orientation(productCode);
            Element element = PodliteWriter.page(page.width, page.height, i);
            page.pageElement = element;
            // Every later node is created from this document, since DOM nodes can be appended only
            // within the document that created them.
            page.document = element.getOwnerDocument();
            // The bounds check lets backgrounds be shorter than pages; a page with no entry or an
            // empty entry gets no background element.
            if (i < backgrounds.size() && !backgrounds.get(i).isEmpty()) {
                // The background covers the whole page, from 0,0 to the page's width and height.
                Element background = PodliteWriter.place(page.document.createElement("image"), new RectF(0, 0, page.width, page.height));
                background.setAttribute("src", "res:background");
                background.setAttribute("filename", backgrounds.get(i));
                element.appendChild(background);
            }
            // One box per cell of the page, in cell order, computed from the page's final width
            // and height.
            RectF[] boxes = PreviewRenderer.boxes(pages.get(i), page.width, page.height);
            for (int j = 0; j < boxes.length; j++) {
                PositionedElement frame = new PositionedElement();
                frame.element = PodliteWriter.place(page.document.createElement("image"), boxes[j]);
                frame.x = boxes[j].left;
                frame.y = boxes[j].top;
                // photoFrames and cells are filled at the same index j, so frame j belongs to cell
                // j of the page.
                page.photoFrames.add(frame);
                page.cells.add(pages.get(i).get(j));
            }
            // A page with no entry in texts loops over an empty list and gets no text frames.
            for (TextBox box : i < texts.size() ? texts.get(i) : new ArrayList<TextBox>()) {
                // The saved TextBox objects themselves are given this new page and element, so
                // calling getPages again moves the same boxes onto the newer pages.
                box.page = page;
                // The frame runs from x,y to x+width,y+height: x 10, y 20, width 100 and height 30
                // give 10,20 to 110,50.
                box.element = PodliteWriter.place(page.document.createElement("textFrame"), new RectF(box.x, box.y, box.x + box.width, box.y + box.height));
                Element text = page.document.createElement("text");
                // Only the font family and size come from the box; the colour is always black and
                // the alignment is always left and top.
                text.setAttribute("style", "font-family:" + box.font + ";font-size:" + box.fontSize + ";color:rgb(0,0,0);text-align:left;vertical-align:top");
                box.element.appendChild(text);
                page.textBoxes.add(box);
            }
            list.add(page);
        }
        return list;
    }
}
