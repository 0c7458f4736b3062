package fenralix.app.photopack;

import app.download.CopyTask;
import fenralix.app.gallery.AlbumImportActivity;
import gallery.ImageClickListener;

/**
 * The photo pack's pick screen (CopyTask mode 1).
 */
public class PhotoPackSelectImageActivity extends AlbumImportActivity {

    /** Its photos are taken from the album only: a tap on the grid does nothing. */
    public PhotoPackSelectImageActivity() {
        super(-1);
    }

    @Override
    protected ImageClickListener tapListener() {
        return position -> { };
    }

    /** Its photos are not placed one by one: nothing to ask. */
    @Override
    protected void next() {
    }

    @Override
    protected CopyTask newCopyTask() {
        return new CopyTask(this);
    }

    /** Called once the imported photo is returned and the screen finishing: it closes without animation. */
    public void onImportFinished() {
        overridePendingTransition(0, 0);
    }
}
