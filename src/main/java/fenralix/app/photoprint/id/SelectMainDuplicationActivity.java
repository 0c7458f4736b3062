package fenralix.app.photoprint.id;

import app.download.CopyTask;
import fenralix.app.gallery.AlbumImportActivity;

/**
 * The duplicate ID photo print's pick screen (CopyTask mode 3).
 */
public class SelectMainDuplicationActivity extends AlbumImportActivity {

    @Override
    protected CopyTask newCopyTask() {
        return new CopyTask(this);
    }
}
