package fenralix.app.photoprint.id;

import app.download.CopyTask;
import fenralix.app.gallery.AlbumImportActivity;

/**
 * The ID photo print's pick screen (CopyTask mode 2).
 */
public class SelectMainActivity extends AlbumImportActivity {

    @Override
    protected CopyTask newCopyTask() {
        return new CopyTask(this);
    }
}
