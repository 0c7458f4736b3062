package fenralix.app.canvas;

import fenralix.app.gallery.PhotoPickActivity;

/**
 * The photo picker of the canvas frame (MultiTypeCallback type 7): a tap selects the photo or
 * takes it out of the selection.
 */
public class CanvasFrameSelectImageActivity extends PhotoPickActivity {

    public CanvasFrameSelectImageActivity() {
        super(7);
    }

    public static void handleImageClick(CanvasFrameSelectImageActivity activity, int position) {
        toggleSelection(activity, position);
    }
}
