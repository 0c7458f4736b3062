package fenralix.app.dicabook;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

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


    public Vector<BookPage> getPages(boolean forPrint) {
        return new Vector<>();
    }
}
