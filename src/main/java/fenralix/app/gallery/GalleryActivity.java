package fenralix.app.gallery;

/**
 * The gallery's photo picker (MultiTypeCallback type 9): a tap selects the photo or
 * takes it out of the selection.
 */
public class GalleryActivity extends PhotoPickActivity {

    public GalleryActivity() {
        super(9);
    }

    public static void handleImageClick(GalleryActivity activity, int position) {
        toggleSelection(activity, position);
    }
}
