/*
 * Gives the page-add notice a listener with a ProBookPageManageHolder and type 8, in place of the
 * base holder and 3.
 */
package fenralix.app.dicabook.probook;

import android.content.DialogInterface;

import fenralix.app.dicabook.DicaBookDismissListener;

/**
 * The pages of the probook.
 */
public class DicaBookPageManageActivity extends fenralix.app.dicabook.DicaBookPageManageActivity {

    @Override
    protected DialogInterface.OnDismissListener noticeListener() {
        return new DicaBookDismissListener(new ProBookPageManageHolder(this), 8);
    }
}
