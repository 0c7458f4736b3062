package fenralix.app.dicabook;

/**
 * A book design of the book database.
 */
public class DicaBookItem {
    public String layout = "";
    public String shapeCode = "";
    public String colorCode = "";
    public String pageCode = "";
    public String designCode = "";
}
