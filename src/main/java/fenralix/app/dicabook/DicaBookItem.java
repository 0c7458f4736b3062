package fenralix.app.dicabook;

import java.util.ArrayList;

/**
 * A dicabook product: its line (key), its group and the option codes it is made in.
 */
public class DicaBookItem {
    public String key;
    public String group;
    public final ArrayList<String> codes = new ArrayList<>();
}
