/*
 * Adds left and right swipes on top of the inherited drag flags, and tells the adapter about the
 * removal after the listener has handled it.
 */
package touch;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * ItemMoveCallback that also lets a row be swiped away to the side: the listener removes it and
 * the list shows the removal.
 */
public class ItemSwipeCallback extends ItemMoveCallback {

    public ItemSwipeCallback(ItemTouchListener listener) {
        super(listener);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The swipe flag is ORed onto the parent's flags, so every drag direction is kept.
        return super.getMovementFlags(recyclerView, viewHolder)
                | makeFlag(ItemTouchHelper.ACTION_STATE_SWIPE, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The position is read once, before the listener runs, so the listener and the removal
        // notice use the same index.
        int position = viewHolder.getBindingAdapterPosition();
        super.onSwiped(viewHolder, direction);
        viewHolder.getBindingAdapter().notifyItemRemoved(position);
    }
}
