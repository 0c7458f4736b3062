/*
 * Data holder for a photo card set: its cards, id, size code and paper type.
 */
package fenralix.app.photocard;

import java.util.Vector;

/**
 * A photocard set.
 */
public class PhotocardSet {
    public Vector<ArchivePhotocardItems> cards = new Vector<>();
    public long id;
    public int sizeCode;
    public int paperType;


    public Vector getCards() {
        return cards;
    }
}
