/*
 * ItemMoveCallback calls moveItem at each drag step and onItemDismissed when a row is swiped away.
 */
package touch;

/**
 * Hears the drags and swipes of a list's rows.
 */
public interface ItemTouchListener {

    void moveItem(int itemPosition, int insetPosition);

    void onItemDismissed(int position);
}
