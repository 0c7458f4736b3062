/*
 * Holds a calendar's cells, its saved pages of cells, per-page text boxes and page size; getPages
 * turns the saved pages into CalendarPage objects.
 */
package fenralix.app.newcalendar;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import fenralix.app.dicabook.TextBox;

/**
 * A calendar.
 */
public class CalendarBook {
    public List<CalendarCell> cells = new ArrayList<>();
    public String title = "";
    public int type = 21;
    public long id;
    public String designCode = "";
    public String typeCode = "";
    public int productCode;
    public int pageCount;
    public int startMonth = 1;
    public int startYear;
    public int paperType;
    public List<ArrayList<CalendarCell>> pages = new ArrayList<>();
    /** The text boxes of each page. */
    public List<ArrayList<TextBox>> texts = new ArrayList<>();
    /** The size of its pages in design units. */
    public float width = 519;
    public float height = 519;


    /** One page per saved page of cells, of the calendar's size and kind (its product code), with its text boxes. */
    public Vector<CalendarPage> getPages(Context context, boolean forPrint) {
        Vector<CalendarPage> list = new Vector<>();
        // Makes one page per entry of pages. texts may be shorter, and a page past its end gets an
        // empty text list.
        for (int i = 0; i < pages.size(); i++) {
            CalendarPage page = new CalendarPage();
            page.index = i;
            page.cells = pages.get(i);
            page.kind = productCode;
            page.width = width;
            page.height = height;
            page.texts = i < texts.size() ? texts.get(i) : new ArrayList<>();
            for (TextBox box : page.texts) {
                // Places each box against the calendar's width and height, 519 by 519 unless
                // changed; the list is shared with texts, so the placed boxes change there too.
                box.placeOnPage(width, height);
            }
            list.add(page);
        }
        return list;
    }
}
