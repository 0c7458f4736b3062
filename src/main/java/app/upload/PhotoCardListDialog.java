package app.upload;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import fenralix.app.R;
import fenralix.app.dicabook.StickerItem;
import fenralix.app.photocard.PhotoCardEditActivity;

/**
 * The photo-card design list: previews from the server, two to a row (PreviewAdapter kind 1).
 * activity and items must be set before show().
 */
public final class PhotoCardListDialog extends Dialog {

    public PhotoCardEditActivity activity;
    public List<StickerItem> items;
    public final D5.A_2 imageLoader = new D5.A_2();
    public final int placeholder = R.drawable.placeholder;

    public PhotoCardListDialog(final Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_sticker_list);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.btn_close).setOnClickListener(v -> dismiss());
        final PreviewAdapter adapter = new PreviewAdapter(this, activity, 1);
        adapter.itemClickListener = new PhotoCardClickListener(this);
        final RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new GridLayoutManager(activity, 2));
        list.setAdapter(adapter);
    }
}
