package fenralix.app.metalframe;

import fenralix.app.kidsgom.KidsBookActivityHolder;
import fenralix.app.photoprint.SelectImageActivity;

/**
 * Picks the photos of a metal frame.
 */
public class MetalFrameSelectImageActivity extends SelectImageActivity {

    @Override
    protected void next() {
        new KidsBookActivityHolder(this, 6).execute();
    }
}
