/*
 * Shows the page labels of the owning PhotoBookPageManageActivity in a list backed by that
 * activity's own pageList. Edits to that list appear once refresh() notifies both this adapter and
 * the activity's grid. Selection is only remembered here; the delete and page-picker dialogs hand
 * their outcome to OnDismissDispatcher with codes 3 and 4. The fragment must sit in a
 * PhotoBookPageManageActivity, since it casts requireActivity() to that class.
 */
package fenralix.app.newphotobook;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.List;

import app.upload.ConfirmDialog;
import fenralix.app.R;
import fenralix.app.photobook.PhotoBookDialogEvent;

/**
 * The pages of a photo book (the page numbers of its screen, PhotoBookPageManageActivity): tapping a page selects it, the delete
 * button asks before deleting it, and tapping the page number opens the page picker.
 */
public class PageFragment extends Fragment {

    public PageAdapter pageAdapter;
    public int selectedPage = -1;
    /**
     * Started when the page picker opens.
     */
    public final AnimationDrawable loader = new AnimationDrawable();
    public final State state = new State();
    private TextView pageText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pages, container, false);
        // The adapter is given the activity's list object itself, so both views show the same
        // pages.
        pageAdapter = new PageAdapter(requireContext(), ((PhotoBookPageManageActivity) requireActivity()).pageList);
        ListView list = view.findViewById(R.id.page_list);
        list.setAdapter(pageAdapter);
        list.setOnItemClickListener((parent, item, position, id) -> selectedPage = position);
        view.findViewById(R.id.btn_delete).setOnClickListener(v -> {
            // With no valid selection, such as -1 before any tap or an index left over after the
            // list shrank, the button does nothing.
            if (selectedPage >= 0 && selectedPage < pageAdapter.items.size()) {
                ConfirmDialog dialog = new ConfirmDialog(requireContext(), "선택한 페이지를 삭제할까요?", "예", "아니오");
                dialog.setOnDismissListener(new OnDismissDispatcher(new PageFragmentHolder(this), 3));
                dialog.show();
            }
        });
        pageText = view.findViewById(R.id.page_text);
        pageText.setOnClickListener(v -> {
            // The loading flag and the animation start before the picker appears, and the picker
            // opens at index 0 with every page label as an option.
            state.loading = true;
            loader.start();
            PhotoBookDialogEvent dialog = new PhotoBookDialogEvent(requireContext(), 0, pageAdapter.items.toArray(new String[0]));
            dialog.setOnDismissListener(new OnDismissDispatcher(this, 4));
            dialog.show();
        });
        return view;
    }

    /** Shows the pages again, here and on the screen's grid. */
    public void refresh() {
        pageAdapter.notifyDataSetChanged();
        ((PhotoBookPageManageActivity) requireActivity()).list.getAdapter().notifyDataSetChanged();
    }

    public void showPage(int page) {
        // page must be a valid index into items, and onCreateView must have run first so that
        // pageText is set.
        pageText.setText(pageAdapter.items.get(page));
    }

    public static class PageAdapter extends ArrayAdapter<String> {
        public final List<String> items;

        PageAdapter(Context context, List<String> items) {
            super(context, android.R.layout.simple_list_item_1, items);
            this.items = items;
        }
    }

    /** Whether the page picker is loading. */
    public static class State {
        public boolean loading;
    }
}
