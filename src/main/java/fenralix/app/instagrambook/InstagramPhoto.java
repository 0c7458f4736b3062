/*
 * A PageCell holding one photo of the book, giving the text after the last dot of its path.
 */
package fenralix.app.instagrambook;

import model.PageCell;

/**
 * A photo of an Instagram book.
 */
public class InstagramPhoto extends PageCell {


    /** The lower-case extension of the file name in path. */
    public String getExtension() {
        int dot = path.lastIndexOf('.');
        // A path with no dot gives an empty string; "a/b.png" gives "png".
        return dot < 0 ? "" : path.substring(dot + 1);
    }
}
