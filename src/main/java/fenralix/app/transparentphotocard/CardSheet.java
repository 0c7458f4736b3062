/*
 * Adds a copy count, starting at 1, to a page cell for one transparent card sheet.
 */
package fenralix.app.transparentphotocard;

import model.PageCell;

/**
 * A transparent card sheet.
 */
public class CardSheet extends PageCell {
    public int copies = 1;
}
