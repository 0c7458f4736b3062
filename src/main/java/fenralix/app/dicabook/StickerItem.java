/*
 * A mutable holder for one sticker. kind is set at construction, the placement strings start
 * empty, and thumbName and fileName stay null until they are assigned.
 */
package fenralix.app.dicabook;

/**
 * A sticker or design item: its kind, the thumbnail and file names its pickers show, and where it
 * stands on a page (section, content, style, position, cover code, page number).
 */
public class StickerItem {

    public int kind;
    public String thumbName;
    public String fileName;
    public String section = "";
    public String content = "";
    public String style = "";
    public String position = "";
    public String coverCode = "";
    public String pageNumber = "";

    public StickerItem(int kind) {
        this.kind = kind;
    }
}
