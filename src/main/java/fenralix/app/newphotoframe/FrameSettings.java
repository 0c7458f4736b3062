package fenralix.app.newphotoframe;

/**
 * The settings of the photo-frame editor.
 */
public class FrameSettings {
}
