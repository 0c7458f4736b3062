/*
 * Plain data for one element; content, style and position start as empty strings, not null.
 */
package fenralix.app.newphotobook;

/**
 * A cover, prolog, epilog (types 1 to 3) or page (type 0) of a new-format photo book.
 */
public class PageElement {
    public int type;
    public String content = "";
    public String style = "";
    public String position = "";
}
