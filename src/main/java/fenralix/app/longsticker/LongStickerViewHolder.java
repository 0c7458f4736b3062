/*
 * Holds one row view of the long-sticker list; the constructor only hands the view to
 * RecyclerView.ViewHolder, so container and image stay null until something assigns them.
 */
package fenralix.app.longsticker;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One row of the long-sticker design list (PreviewAdapter kind 3).
 */
public final class LongStickerViewHolder extends RecyclerView.ViewHolder {

    public View container;
    public ImageView image;

    public LongStickerViewHolder(View itemView) {
        super(itemView);
    }
}
