/*
 * Reuses PhotoFrameDesignSelectActivity unchanged, except that product() selects the "diagonal_s1"
 * design set.
 */
package fenralix.app.diagonal;

import fenralix.app.newphotoframe.PhotoFrameDesignSelectActivity;

/**
 * The diagonal frame design picker; a diagonal frame is made as the photo frames are.
 */
public class DiagonalFrameDesignSelectActivity extends PhotoFrameDesignSelectActivity {

    @Override
    protected String product() {
        return "diagonal_s1";
    }
}
