/*
 * Fills the preview grids of four kinds of list dialog from one adapter, and kind chooses the
 * branch in every method. Kind 0 serves a StickerListDialog for a NameStickerEditActivity, 1 a
 * PhotoCardListDialog for a PhotoCardEditActivity, 2 a CardListDialog for a CardEditActivity, and
 * any other value a LongStickerListDialog for a LongStickerEditActivity. The item count and every
 * bound row come from the host dialog's items list. Each bound row gets a fixed-ratio size, an
 * image, its position as a tag and the shared itemClickListener. Host, editor and listener must
 * all match the kind, because each is cast without a check.
 */
package app.upload;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.download.BitmapUtil;
import app.download.PathConstants;

import fenralix.app.R;
import fenralix.app.StickerEditorBase;
import fenralix.app.dicabook.DicaBookItem;
import fenralix.app.dicabook.StickerItem;
import fenralix.app.longsticker.LongStickerClickListener;
import fenralix.app.longsticker.LongStickerEditActivity;
import fenralix.app.longsticker.LongStickerListDialog;
import fenralix.app.longsticker.LongStickerViewHolder;
import fenralix.app.namesticker.NameStickerEditActivity;
import fenralix.app.photocard.PhotoCardEditActivity;
import fenralix.app.transparentphotocard.CardEditActivity;

public final class PreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A single listener shared by all rows. Its type must match kind (DialogClickListener for 0,
     * PhotoCardClickListener for 1, CardClickListener for 2, LongStickerClickListener otherwise),
     * and it must be set before rows bind.
     */
    public View.OnClickListener itemClickListener;
    public final int kind;
    public final Dialog host;
    public final StickerEditorBase editor;

    public PreviewAdapter(final Dialog host, final StickerEditorBase editor, final int kind) {
        this.kind = kind;
        this.host = host;
        this.editor = editor;
    }

    @Override
    public int getItemCount() {
        // Counts the host dialog's items list, so that list must exist before the grid lays out.
        switch (kind) {
            case 0:
                return ((StickerListDialog) host).items.size();
            case 1:
                return ((PhotoCardListDialog) host).items.size();
            case 2:
                return ((CardListDialog) host).items.size();
            default:
                return ((LongStickerListDialog) host).items.size();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The editor doubles as the inflation context; attachToRoot is false because RecyclerView
        // attaches the row view itself.
        switch (kind) {
            case 0: {
                final View view = LayoutInflater.from((NameStickerEditActivity) editor)
                        .inflate(R.layout.row_sticker, parent, false);
                final NameStickerViewHolder holder = new NameStickerViewHolder(view);
                holder.container = view.findViewById(R.id.layout_container);
                holder.image = view.findViewById(R.id.image);
                return holder;
            }
            // Photo card and card rows also keep the delete-image view as a badge, which
            // onBindViewHolder sets to a fixed drawable.
            case 1: {
                final View view = LayoutInflater.from((PhotoCardEditActivity) editor)
                        .inflate(R.layout.row_sticker, parent, false);
                final PhotoCardViewHolder holder = new PhotoCardViewHolder(view);
                holder.container = view.findViewById(R.id.layout_container);
                holder.image = view.findViewById(R.id.image);
                holder.badge = view.findViewById(R.id.image_delete);
                return holder;
            }
            case 2: {
                final View view = LayoutInflater.from((CardEditActivity) editor)
                        .inflate(R.layout.row_sticker, parent, false);
                final CardViewHolder holder = new CardViewHolder(view);
                holder.container = view.findViewById(R.id.layout_container);
                holder.image = view.findViewById(R.id.image);
                holder.badge = view.findViewById(R.id.image_delete);
                return holder;
            }
            // Long sticker rows use a different row layout and keep no badge.
            default: {
                final View view = LayoutInflater.from((LongStickerEditActivity) editor)
                        .inflate(R.layout.row_sticker_02, parent, false);
                final LongStickerViewHolder holder = new LongStickerViewHolder(view);
                holder.container = view.findViewById(R.id.layout_container);
                holder.image = view.findViewById(R.id.image);
                view.findViewById(R.id.image_delete);
                return holder;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (kind) {
            case 0: {
                final NameStickerViewHolder nameHolder = (NameStickerViewHolder) holder;
                final StickerListDialog dialog = (StickerListDialog) host;
                final StickerItem item = (StickerItem) dialog.items.get(position);
                final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) nameHolder.container.getLayoutParams();
                // Width is 150 dp passed through dpToPx, and height is 3/8 of it. Multiplying
                // before dividing keeps integer precision, so a width of 450 px gives 450*3/8 =
                // 1350/8 = 168.
                lp.width = BitmapUtil.dpToPx(dialog.activity, 150f);
                lp.height = lp.width * 3 / 8;
                nameHolder.container.setLayoutParams(lp);
                // Name stickers load their thumbnail from the local thumbnail folder by the item's
                // thumbName, passing 256.
                final Bitmap bmp = BitmapUtil.loadBitmap(256, PathConstants.THUMB_PATH + item.thumbName);
                nameHolder.image.setImageBitmap(bmp);
                // The tag carries the row's position, so the one shared listener can learn from
                // the clicked view which item was tapped.
                nameHolder.itemView.setTag(position);
                nameHolder.itemView.setOnClickListener((DialogClickListener) itemClickListener);
                return;
            }
            case 1: {
                final PhotoCardViewHolder photoHolder = (PhotoCardViewHolder) holder;
                final PhotoCardListDialog dialog = (PhotoCardListDialog) host;
                final StickerItem item = (StickerItem) dialog.items.get(position);
                final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) photoHolder.container.getLayoutParams();
                final PhotoCardEditActivity activity = dialog.activity;
                lp.width = BitmapUtil.dpToPx(activity, 150f);
                // Photo card rows use a 167:252 frame, so a width of 450 px gives 450*252/167 =
                // 113400/167 = 679 after integer division.
                lp.height = lp.width * 252 / 167;
                photoHolder.container.setLayoutParams(lp);
                final D5.A_2 imageLoader = dialog.imageLoader;
                // The preview address is a fixed photo card prefix joined to the item's fileName;
                // prepareImageLoader runs with the activity before the request is made.
                BitmapUtil.prepareImageLoader(activity);
                final D5.G_2 request = imageLoader.e("https://files.example//download/photocard_s2/preview/" + item.fileName);
                request.d(dialog.placeholder);
                request.c(photoHolder.image, null);
                photoHolder.badge.setImageResource(R.drawable.kind_slim);
                photoHolder.itemView.setTag(position);
                photoHolder.itemView.setOnClickListener((PhotoCardClickListener) itemClickListener);
                return;
            }
            case 2: {
                final CardViewHolder cardHolder = (CardViewHolder) holder;
                final CardListDialog dialog = (CardListDialog) host;
                final StickerItem item = (StickerItem) dialog.items.get(position);
                final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cardHolder.container.getLayoutParams();
                lp.width = BitmapUtil.dpToPx(dialog.activity, 150f);
                // Cards use the same 167:252 frame as photo cards, but they load a local file from
                // the card folder by fileName, passing 512 where name stickers pass 256.
                lp.height = lp.width * 252 / 167;
                cardHolder.container.setLayoutParams(lp);
                cardHolder.image.setImageBitmap(BitmapUtil.loadBitmap(512, PathConstants.CARD_PATH + item.fileName));
                cardHolder.badge.setImageResource(R.drawable.kind_slim);
                cardHolder.itemView.setTag(position);
                cardHolder.itemView.setOnClickListener((CardClickListener) itemClickListener);
                return;
            }
            default: {
                final LongStickerViewHolder longHolder = (LongStickerViewHolder) holder;
                final LongStickerListDialog dialog = (LongStickerListDialog) host;
                // Each long sticker entry is a DicaBookItem whose first sticker supplies the
                // preview, so every entry needs at least one sticker.
                final StickerItem item = (StickerItem) ((DicaBookItem) dialog.items.get(position)).stickers.get(0);
                final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) longHolder.container.getLayoutParams();
                final LongStickerEditActivity activity = dialog.activity;
                lp.width = BitmapUtil.dpToPx(activity, 100f);
                // Width is 100 dp and height is 160/55 of it: a width of 300 px gives 300*160/55 =
                // 48000/55 = 872.
                lp.height = lp.width * 160 / 55;
                longHolder.container.setLayoutParams(lp);
                final D5.A_2 imageLoader = dialog.imageLoader;
                BitmapUtil.prepareImageLoader(activity);
                // The preview address is a fixed long sticker prefix joined to the first sticker's
                // fileName.
                final D5.G_2 request = imageLoader.e("https://files.example//download/longsticker_s1/preview/" + item.fileName);
                request.d(dialog.placeholder);
                request.c(longHolder.image, null);
                longHolder.itemView.setTag(position);
                longHolder.itemView.setOnClickListener((LongStickerClickListener) itemClickListener);
                return;
            }
        }
    }
}
