package fenralix.app.longsticker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.upload.PreviewAdapter;

import fenralix.app.R;
import fenralix.app.dicabook.DicaBookItem;

/**
 * The long-sticker design list: each design's first sticker from the server, three narrow rows
 * across (PreviewAdapter kind 3).
 * activity and items must be set before show().
 */
public final class LongStickerListDialog extends Dialog {

    public LongStickerEditActivity activity;
    public List<DicaBookItem> items;
    public final D5.A_2 imageLoader = new D5.A_2();
    public final int placeholder = R.drawable.placeholder;

    public LongStickerListDialog(final Context context) {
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
        final PreviewAdapter adapter = new PreviewAdapter(this, activity, 3);
        adapter.itemClickListener = new LongStickerClickListener(this);
        final RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new GridLayoutManager(activity, 3));
        list.setAdapter(adapter);
    }
}
