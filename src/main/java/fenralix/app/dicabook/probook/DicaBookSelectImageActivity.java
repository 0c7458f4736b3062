package fenralix.app.dicabook.probook;

import fenralix.app.gallery.PhotoPickActivity;

/**
 * The photo picker of the pro photo book (MultiTypeCallback type 8): a tap selects the photo or
 * takes it out of the selection.
 */
public class DicaBookSelectImageActivity extends PhotoPickActivity {

    public DicaBookSelectImageActivity() {
        super(8);
    }

    public static void handleImageClick(DicaBookSelectImageActivity activity, int position) {
        toggleSelection(activity, position);
    }
}
