/*
 * Holds one calendar page as the make screen and the editor fill it, and turns its saved cells and
 * text boxes into a podlite page node through PodliteWriter and PreviewRenderer. prepare() must
 * run after cells, texts, width, height and index are set, since it reads them all and stores the
 * result in pageNode.
 */
package fenralix.app.newcalendar;

import android.content.Context;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import app.podlite.PodliteWriter;
import fenralix.app.dicabook.TextBox;
import render.PreviewRenderer;

/**
 * A calendar page: its layout type, photos (null is an empty frame) and text, and its design nodes.
 */
public class CalendarPage {
    public int layoutType;
    public final ArrayList<String> photos = new ArrayList<>();
    public boolean loaded = true;
    public ArrayList gridImages = new ArrayList();
    public String background = "";
    public String grid = "";
    public String layout = "";
    public Node backgroundNode;
    public Node layoutNode;
    public Node gridNode;
    public Node pageNode;
    public int kind;
    /**
     * Width and height both start at 519, a square page, until something else sets them.
     */
    public float width = 519;
    public float height = 519;
    public int index;
    /** The photo cells of the page, as the editor saved them. */
    public List<CalendarCell> cells = new ArrayList<>();
    /** The text box of the page (JSON) as the editor holds it, null for none. */
    public String text;
    /** The text boxes of the page, as the upload reads them. */
    public List<TextBox> texts = new ArrayList<>();

    public CalendarPage() {
    }

    public CalendarPage(int layoutType) {
        this.layoutType = layoutType;
    }

    /** Builds the page's podlite node: a page with one image per photo cell, at the cell's box, and its text boxes. */
    public void prepare(Context context) {
        Element page = PodliteWriter.page(width, height, index);
        // The loop pairs box i with cell i, so cells must hold at least as many entries as the
        // boxes returned for them.
        RectF[] boxes = PreviewRenderer.boxes(cells, width, height);
        for (int i = 0; i < boxes.length; i++) {
            page.appendChild(PodliteWriter.place(PodliteWriter.image(page, cells.get(i).fileName, cells.get(i).path), boxes[i]));
        }
        for (TextBox box : texts) {
            PodliteWriter.text(page, box);
        }
        // The node is stored only after all images and texts are added, so pageNode is either the
        // old node or a complete new one.
        pageNode = page;
    }

    public float getWidth() {
        return width;
    }
}
