package fenralix.app.newcalendar;

import android.content.Context;

import java.util.ArrayList;

import org.w3c.dom.Node;

/**
 * A calendar page: its layout type and photos (null is an empty frame), and its design nodes.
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
    public float width = 519;

    public CalendarPage() {
    }

    public CalendarPage(int layoutType) {
        this.layoutType = layoutType;
    }

    public void prepare(Context context) {
    }

    public float getWidth() {
        return width;
    }
}
