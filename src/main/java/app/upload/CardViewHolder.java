/*
 * Holds the views of one card design row; container, image and badge start null and are filled by
 * whoever binds the row.
 */
package app.upload;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One row of the transparent-card design list (PreviewAdapter kind 2).
 */
public final class CardViewHolder extends RecyclerView.ViewHolder {

    public View container;
    public ImageView image;
    public ImageView badge;

    public CardViewHolder(View itemView) {
        super(itemView);
    }
}
