/*
 * Keeps the zero-based page the editor shows and mirrors it, one-based, in the page text;
 * editState.locked is a flag others set and read.
 */
package fenralix.app.kidsgom;

import android.widget.TextView;

/**
 * The page shown by the kids-book editor and the lock of its edit.
 */
public final class PhotoBookHolder {

    public final EditState editState = new EditState();
    public int page;
    private final TextView pageText;

    PhotoBookHolder(TextView pageText) {
        this.pageText = pageText;
    }

    public void applySelection(int page) {
        this.page = page;
        // Page 0 shows "1"; no range check is made, so any int is taken.
        pageText.setText(String.valueOf(page + 1));
    }

    public static final class EditState {
        public boolean locked;
    }
}
