/*
 * ItemTouchHelper asks getMovementFlags which gestures a row allows, calls onMove at each step of
 * a drag, and calls onSwiped when a swipe ends; this class hands each of these to the listener.
 * onMove tells the listener before the adapter, so the listener's data is reordered before the
 * list redraws the move.
 */
package touch;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drags of a list's rows, in every direction, go to the listener, and the list shows the move.
 * Swipes are off.
 */
public class ItemMoveCallback extends ItemTouchHelper.Callback {

    public final ItemTouchListener listener;

    public ItemMoveCallback(ItemTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The swipe flags are 0 here, so onSwiped is reached only through a subclass that turns
        // swipes on.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        int fromPosition = from.getBindingAdapterPosition();
        int toPosition = to.getBindingAdapterPosition();
        listener.moveItem(fromPosition, toPosition);
        recyclerView.getAdapter().notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        listener.onItemDismissed(viewHolder.getBindingAdapterPosition());
    }
}
