package fenralix.app.dicabook.probook;

/**
 * Places the photos in the probook's frames.
 */
public class DicaBookSelectImageActivity extends fenralix.app.dicabook.DicaBookSelectImageActivity {

    @Override
    protected int pickMode() {
        return 12;
    }
}
