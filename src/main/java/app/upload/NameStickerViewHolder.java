/*
 * Holds one name-sticker background row's container and image views; both start null until the row
 * is bound.
 */
package app.upload;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One row of the name-sticker background list (PreviewAdapter kind 0).
 */
public final class NameStickerViewHolder extends RecyclerView.ViewHolder {

    public View container;
    public ImageView image;

    public NameStickerViewHolder(View itemView) {
        super(itemView);
    }
}
