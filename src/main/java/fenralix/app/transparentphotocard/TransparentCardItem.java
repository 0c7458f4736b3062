/*
 * Holds a transparent photocard order: its id, card count, paper type and sheets. The sheets are
 * kept in a Vector that getCards returns itself, not a copy.
 */
package fenralix.app.transparentphotocard;

import java.util.Vector;

/**
 * A transparent photocard order.
 */
public class TransparentCardItem {
    public Vector<CardSheet> cards = new Vector<>();
    public long id;
    public int cardCount;
    public int paperType;


    public Vector<CardSheet> getCards() {
        return cards;
    }
}
