/*
 * Adapts a list to a RecyclerView of single ImageView cells. The cell count comes from items,
 * while each position's picture comes from pathAt, so items only decides how many cells there are.
 * A null path shows the placeholder drawable; any other path is decoded at full size while the
 * cell is bound.
 */
package fenralix.app.gallery;

import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.function.IntFunction;

import fenralix.app.R;

/**
 * A grid of photo cells: each item of items shown from the file that pathAt gives for it (the
 * placeholder for none).
 */
public final class PhotoCellAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<?> items;
    private final IntFunction<String> pathAt;

    public PhotoCellAdapter(List<?> items, IntFunction<String> pathAt) {
        this.items = items;
        this.pathAt = pathAt;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ViewHolder is abstract, hence the empty anonymous subclass; the cell layout's root must
        // be an ImageView, because binding casts it.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_photo, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String path = pathAt.apply(position);
        if (path == null) {
            ((ImageView) holder.itemView).setImageResource(R.drawable.placeholder);
        } else {
            ((ImageView) holder.itemView).setImageBitmap(BitmapFactory.decodeFile(path));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
