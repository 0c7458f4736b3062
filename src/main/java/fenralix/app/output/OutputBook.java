package fenralix.app.output;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import fenralix.app.dicabook.DicaBookCell;

/**
 * An output (print) book.
 */
public class OutputBook {
    public List<DicaBookCell> cells = new ArrayList<>();
    public String code = "";
    public long id;
    public String designCode = "";


    public Vector getPages(boolean forPrint) {
        return new Vector();
    }
}
