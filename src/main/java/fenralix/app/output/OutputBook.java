/*
 * Builds the output pages of a print book from its saved pages of cells. Each page gets a fresh
 * design document and one image frame per laid-out cell box.
 */
package fenralix.app.output;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import org.w3c.dom.Element;

import app.podlite.PodliteWriter;
import fenralix.app.dicabook.DicaBookCell;
import render.PreviewRenderer;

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

    /** The size of its pages in design units. */
    public float width = 800;
    public float height = 800;

    /** One page per saved page of cells, of the book's size: a page node and an image frame per cell at the cell's box. */
    public Vector getPages(boolean forPrint) {
        // Every page takes the book's size, and its boxes come from PreviewRenderer for that
        // page's cells. Frame j and cell j stay paired at the same index in the page's frames and
        // cells lists.
        Vector<OutputPage> list = new Vector<>();
        for (int i = 0; i < pages.size(); i++) {
            OutputPage page = new OutputPage();
            page.width = width;
            page.height = height;
            Element root = PodliteWriter.page(width, height, i);
            page.root = root;
            // The page's two documents are the same object, the one that owns the page root.
            page.document = page.frameDocument = root.getOwnerDocument();
            RectF[] boxes = PreviewRenderer.boxes(pages.get(i), width, height);
            for (int j = 0; j < boxes.length; j++) {
                FrameItem frame = new FrameItem();
                frame.page = page;
                frame.node = PodliteWriter.place(page.document.createElement("imageFrame"), boxes[j]);
                frame.x = boxes[j].left;
                frame.y = boxes[j].top;
                frame.width = boxes[j].width();
                frame.height = boxes[j].height();
                page.frames.add(frame);
                // Cell j is read by box index, so the page must hold at least as many cells as
                // PreviewRenderer gives boxes.
                page.cells.add(pages.get(i).get(j));
            }
            list.add(page);
        }
        return list;
    }
}
