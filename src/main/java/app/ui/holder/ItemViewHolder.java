/*
 * Caches the child views of one list row, looked up once by ID when the holder is built, so an
 * adapter binding that row can set its texts, icons and layouts without searching the view tree
 * again.
 */
package app.ui.holder;

import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import fenralix.app.R;

public final class ItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * The row's root view, the same object passed to the RecyclerView.ViewHolder constructor.
     */
    public final View view;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView dateText;
    public final TextView timeText;
    public final GridLayout menuIconGrid;
    public final ImageView starredImage;
    public final ConstraintLayout itemContentLayout;
    public final ConstraintLayout footerLayout;

    public ItemViewHolder(View v) {
        super(v);
        this.view = v;
        // Each lookup returns null if the row layout has no view with that ID; the casts assume
        // the layout's view types match these fields.
        this.titleText = (TextView) v.findViewById(R.id.txv_title);
        this.subtitleText = (TextView) v.findViewById(R.id.txv_subtitle);
        this.dateText = (TextView) v.findViewById(R.id.txv_date);
        this.timeText = (TextView) v.findViewById(R.id.txv_time);
        this.menuIconGrid = (GridLayout) v.findViewById(R.id.grl_menu_ic);
        ImageView imgStarred = (ImageView) v.findViewById(R.id.img_starred);
        this.starredImage = imgStarred;
        ConstraintLayout itemContentLyt = (ConstraintLayout) v.findViewById(R.id.lyt_item_content);
        this.itemContentLayout = itemContentLyt;
        ConstraintLayout footerLyt = (ConstraintLayout) v.findViewById(R.id.lyt_footer);
        this.footerLayout = footerLyt;
    }
}
