/*
 * A PageCell with a count that starts at 1.
 */
package fenralix.app.photocard;

import model.PageCell;

/**
 * One side of a photocard.
 */
public class ArchivePhotocardItems extends PageCell {
    public int count = 1;
}
