/*
 * Stand-in for the app's renamed copy of an image loader shaped like Picasso (load, placeholder,
 * into); the requests hand on to Universal-Image-Loader (set up by BitmapUtil.prepareImageLoader).
 */
package D5;

public final class A_2 {

    /** A request for the image at url. */
    public G_2 e(String url) {
        return new G_2(url);
    }
}
