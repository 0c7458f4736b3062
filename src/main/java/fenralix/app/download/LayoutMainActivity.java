package fenralix.app.download;

/**
 * The layout downloads; leaving asks first.
 */
public class LayoutMainActivity extends FrameMainActivity {

    @Override
    protected int leaveType() {
        return 15;
    }
}
