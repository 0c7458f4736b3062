/*
 * Reuses the base make screen and changes only the leave type given to the dismiss listener, to 7.
 */
package fenralix.app.dicabook.probook;

/**
 * Makes the probook; leaving returns to the probook designs.
 */
public class DicaBookMakeProductActivity extends fenralix.app.dicabook.DicaBookMakeProductActivity {

    @Override
    protected int leaveType() {
        return 7;
    }
}
