/*
 * Stand-in for the app's renamed copy of an image loader's display-options builder (shaped like
 * Universal-Image-Loader's DisplayImageOptions.Builder): the fields the code sets, and a() to build.
 */
package q5;

public final class b_2 {

    /** Drawable shown while loading. */
    public int a;
    /** Drawable shown for an empty address. */
    public int b;
    /** Drawable shown when loading fails. */
    public int c;
    /** Keep in the memory cache. */
    public boolean d;
    /** Keep in the disk cache. */
    public boolean e;
    /** Follow the image's EXIF orientation. */
    public boolean f;
    /** Clear the view before loading. */
    public boolean i;

    public c_2 a() {
        return new c_2(this);
    }
}
