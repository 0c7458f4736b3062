package app.upload;

/**
 * The home screen's web pop-up, for the dismiss listener that releases it.
 */
public class WebChromeDispatcher {
    public final Object target;
    public final int type;

    public WebChromeDispatcher(Object target, int type) {
        this.target = target;
        this.type = type;
    }
}
