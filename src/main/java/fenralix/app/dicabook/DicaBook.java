package fenralix.app.dicabook;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import org.w3c.dom.Element;

import app.podlite.PodliteWriter;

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


    /** One page per saved page of cells, the first being the cover: a page node and a photo frame per cell. */
    public Vector<BookPage> getPages(boolean forPrint) {
        Vector<BookPage> list = new Vector<>();
        for (int i = 0; i < pages.size(); i++) {
            BookPage page = new BookPage();
            page.pageType = i == 0 ? 1 : 7;
            Element element = PodliteWriter.page(page.width, page.height, i);
            page.pageElement = element;
            page.document = element.getOwnerDocument();
            for (DicaBookCell cell : pages.get(i)) {
                PositionedElement frame = new PositionedElement();
                frame.element = page.document.createElement("image");
                page.photoFrames.add(frame);
                page.cells.add(cell);
            }
            list.add(page);
        }
        return list;
    }
}
