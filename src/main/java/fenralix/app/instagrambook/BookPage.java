/*
 * Plain page record: a page type, a photo flag, the photo's path and the photo itself, all filled
 * by InstagramBook.pages.
 */
package fenralix.app.instagrambook;

/**
 * A page of an Instagram book.
 */
public class BookPage {
    public int pageType;
    public int photoFlag;
    /** The photo on the page. */
    public String path = "";
    public InstagramPhoto photo = new InstagramPhoto();
}
