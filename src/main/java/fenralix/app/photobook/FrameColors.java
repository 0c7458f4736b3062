/*
 * Holds the frame colour strings. A cell's colour index selects an entry, so only 0 to 2 are
 * valid.
 */
package fenralix.app.photobook;

/**
 * The frame colours a photo cell can have, by index.
 */
public final class FrameColors {
    /** The photo edit's frame colours (PhotoBookShared.colors, PhotoBookPhotoEditActivity.COLORS). */
    public static final String[] COLORS = {"#ff0000", "#0000ff", "#000000"};

    private FrameColors() {
    }
}
