/*
 * Shared base of the editors' design-list dialogs: subclasses supply the editor, the adapter kind
 * and the tap handler, and onCreate builds the grid from them. Every abstract method is called
 * during onCreate, so what they return must be ready before show; editor() also serves as the
 * grid's context.
 */
package app.upload;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fenralix.app.R;
import fenralix.app.StickerEditorBase;

/**
 * A design list of an editor: its designs in a grid (PreviewAdapter of the list's kind), closed by
 * its close button or a touch outside; a tap goes to the list's click listener.
 */
public abstract class DesignListDialog extends Dialog {

    protected DesignListDialog(final Context context) {
        super(context);
    }

    /** The editor the list belongs to. */
    protected abstract StickerEditorBase editor();

    protected abstract int kind();

    protected abstract View.OnClickListener clickListener();

    /**
     * Columns per row: two unless a subclass overrides it.
     */
    protected int spanCount() {
        return 2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_sticker_list);
        // The dialog spans the screen, so its grid's rows get the size PreviewAdapter gives them.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.btn_close).setOnClickListener(v -> dismiss());
        // The click listener is set on the adapter before the adapter is attached, so the first
        // rows bound already use it.
        final PreviewAdapter adapter = new PreviewAdapter(this, editor(), kind());
        adapter.itemClickListener = clickListener();
        final RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new GridLayoutManager(editor(), spanCount()));
        list.setAdapter(adapter);
    }
}
