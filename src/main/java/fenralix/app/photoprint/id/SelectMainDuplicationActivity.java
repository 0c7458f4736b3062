package fenralix.app.photoprint.id;

import app.download.CopyTask;
import fenralix.app.gallery.AlbumImportActivity;
import gallery.ImageClickListener;

/**
 * The duplicate ID photo print's pick screen (CopyTask mode 3).
 */
public class SelectMainDuplicationActivity extends AlbumImportActivity {

    /** Its photos are taken from the album only: a tap on the grid does nothing. */
    public SelectMainDuplicationActivity() {
        super(-1);
    }

    @Override
    protected ImageClickListener tapListener() {
        return position -> { };
    }

    @Override
    protected CopyTask newCopyTask() {
        return new CopyTask(this);
    }
}
