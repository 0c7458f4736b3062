/*
 * Holds the views of one photo-card row of the design list; its three view fields are never set by
 * the constructor, so they start null until the adapter assigns them.
 */
package app.upload;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One row of the photo-card design list (PreviewAdapter kind 1).
 */
public final class PhotoCardViewHolder extends RecyclerView.ViewHolder {

    public View container;
    public ImageView image;
    public ImageView badge;

    public PhotoCardViewHolder(View itemView) {
        super(itemView);
    }
}
