/*
 * Passes tap type 8 to the base picker and routes taps through a MultiTypeCallback rather than a
 * MultiTypeHandler; OK starts the task with mode 12. Its static handleImageClick takes this
 * subclass and hides the base method of the same name.
 */
package fenralix.app.dicabook.probook;

import app.callback.MultiTypeCallback;
import gallery.ImageClickListener;

/**
 * Places the photos in the probook's frames. A tap (MultiTypeCallback type 8) selects the photo or
 * takes it out of the selection.
 */
public class DicaBookSelectImageActivity extends fenralix.app.dicabook.DicaBookSelectImageActivity {

    public DicaBookSelectImageActivity() {
        super(8);
    }

    @Override
    protected ImageClickListener tapListener() {
        return new MultiTypeCallback(this, tapType);
    }

    public static void handleImageClick(DicaBookSelectImageActivity activity, int position) {
        toggleSelection(activity, position);
    }

    @Override
    protected int pickMode() {
        return 12;
    }
}
