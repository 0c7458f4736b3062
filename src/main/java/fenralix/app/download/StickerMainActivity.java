package fenralix.app.download;

/**
 * The sticker downloads; leaving asks first.
 */
public class StickerMainActivity extends FrameMainActivity {

    @Override
    protected int leaveType() {
        return 17;
    }
}
