/*
 * Lists book.stickers and tracks the tapped one. A tap stores its index in selectedIndex and its
 * text in selection.target. The delete button shows a confirm dialog handled by DismissListener
 * case 17. refresh rebuilds the adapter from the book's list, so list positions match sticker
 * indexes.
 */
package fenralix.app.sticker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.upload.ConfirmDialog;
import fenralix.app.R;
import fenralix.app.photocard.DismissListener;

/**
 * The stickers of the book being edited: tapping one selects it, the delete button asks before
 * deleting it.
 */
public class StickerFragment extends Fragment {

    public StickerBook book;
    /**
     * -1 means no sticker has been tapped.
     */
    public int selectedIndex = -1;
    public final Selection selection = new Selection();
    /**
     * Set only in onCreateView, so refresh requires the view to exist.
     */
    private ListView list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stickers, container, false);
        list = view.findViewById(R.id.sticker_list);
        list.setOnItemClickListener((parent, item, position, id) -> {
            selectedIndex = position;
            // Reading book.stickers by position relies on the adapter being built from that same
            // list.
            selection.target = book.stickers.get(position);
        });
        view.findViewById(R.id.btn_delete).setOnClickListener(v -> {
            ConfirmDialog dialog = new ConfirmDialog(requireContext(), "선택한 스티커를 삭제할까요?", "예", "아니오");
            dialog.setOnDismissListener(new DismissListener(this, 17));
            dialog.show();
        });
        return view;
    }

    public void refresh() {
        // A new adapter over book.stickers itself, so the list shows the current stickers in their
        // current order.
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, book.stickers));
    }

    /** The sticker selected on the page. */
    public static class Selection {
        public Object target;
    }
}
