/*
 * The duplicate-use variant of SelectMainActivity. It asks through ProductTask kind 0, ends only
 * at the print's full count, and uses step kind 8.
 */
package fenralix.app.photoprint.id;

/**
 * Picks the photos of a print where a photo may be used more than once; a photo of the remote
 * album is imported with CopyTask mode 3.
 */
public class SelectMainDuplicationActivity extends SelectMainActivity {

    @Override
    protected void next() {
        new ProductTask(this, 0).execute();
    }

    /** A photo may be taken more than once, so only the print's count ends the picking. */
    @Override
    protected int neededCount() {
        // Not capped by the photo count: 2 photos with IMG_COUNT 4 still need 4 selections.
        return maxCount;
    }

    @Override
    protected int stepKind() {
        return 8;
    }
}
