package fenralix.app.photobook;

/**
 * The frame colours a photo cell can have, by index.
 */
public final class FrameColors {
    public static final String[] COLORS = {"#ffffff", "#000000", "#8b5a2b", "#c0c0c0"};

    private FrameColors() {
    }
}
