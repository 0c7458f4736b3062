/*
 * Reuses the frame download flow for the "photoframe_layout" product, so its files land in their
 * own folder. Leaving uses type 15.
 */
package fenralix.app.download;

/**
 * The layout downloads: the photo frames' layouts, downloaded as the frames are; leaving asks
 * first.
 */
public class LayoutMainActivity extends FrameMainActivity {

    @Override
    protected String product() {
        return "photoframe_layout";
    }

    @Override
    protected int leaveType() {
        return 15;
    }
}
