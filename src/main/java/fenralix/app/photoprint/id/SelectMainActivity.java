package fenralix.app.photoprint.id;

import app.download.CopyTask;
import app.stream.MultiTypeHandler;
import fenralix.app.gallery.AlbumImportActivity;
import gallery.ImageClickListener;

/**
 * The photo picker of the ID photo print: a tap on a photo (MultiTypeHandler type 12) selects it
 * or takes it out of the selection, selectMode 1 ignores taps; a photo of the remote album is
 * imported with CopyTask mode 2.
 */
public class SelectMainActivity extends AlbumImportActivity {

    public SelectMainActivity() {
        super(12);
    }

    @Override
    protected ImageClickListener tapListener() {
        return new MultiTypeHandler(this, tapType);
    }

    public static void handleImageClick(SelectMainActivity activity, int position) {
        toggleSelection(activity, position);
    }

    @Override
    protected CopyTask newCopyTask() {
        return new CopyTask(this);
    }
}
