package fenralix.app.dicabook;

/**
 * A section of a book layout.
 */
public class StickerItem {
    public String section = "";
    public String content = "";
    public String style = "";
    public String position = "";
    public String coverCode = "";
    public String pageNumber = "";
    public int kind;


    public StickerItem(int kind) {
        this.kind = kind;
    }
}
