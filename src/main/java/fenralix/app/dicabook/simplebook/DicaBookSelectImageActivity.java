/*
 * Keeps the base tap type 7 and its handler, and changes only the task mode, to 17.
 */
package fenralix.app.dicabook.simplebook;

/**
 * Places the photos in the simplebook's frames.
 */
public class DicaBookSelectImageActivity extends fenralix.app.dicabook.DicaBookSelectImageActivity {

    @Override
    protected int pickMode() {
        return 17;
    }
}
