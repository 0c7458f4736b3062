/*
 * Wraps the probook page manager in one final field for the notice's dismiss listener.
 */
package fenralix.app.dicabook.probook;

/**
 * The probook page manager telling that pages were added.
 */
public class ProBookPageManageHolder {
    public final DicaBookPageManageActivity activity;

    public ProBookPageManageHolder(DicaBookPageManageActivity activity) {
        this.activity = activity;
    }
}
