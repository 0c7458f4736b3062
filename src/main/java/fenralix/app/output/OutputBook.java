package fenralix.app.output;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import org.w3c.dom.Element;

import app.podlite.PodliteWriter;
import fenralix.app.dicabook.DicaBookCell;

/**
 * An output (print) book.
 */
public class OutputBook {
    public List<DicaBookCell> cells = new ArrayList<>();
    public String code = "";
    public long id;
    public String designCode = "";
    /** The cells of each page, as the editor saved them. */
    public List<ArrayList<DicaBookCell>> pages = new ArrayList<>();

    /** One page per saved page of cells: a page node and an image frame per cell. */
    public Vector getPages(boolean forPrint) {
        Vector<OutputPage> list = new Vector<>();
        for (int i = 0; i < pages.size(); i++) {
            OutputPage page = new OutputPage();
            Element root = PodliteWriter.page(800, 800, i);
            page.root = root;
            page.document = page.frameDocument = root.getOwnerDocument();
            for (DicaBookCell cell : pages.get(i)) {
                FrameItem frame = new FrameItem();
                frame.page = page;
                frame.node = page.document.createElement("imageFrame");
                page.frames.add(frame);
                page.cells.add(cell);
            }
            list.add(page);
        }
        return list;
    }
}
