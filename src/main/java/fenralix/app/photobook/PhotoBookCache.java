/*
 * A static list held for the life of the process; the private constructor keeps the class from
 * being instantiated.
 */
package fenralix.app.photobook;

import java.util.ArrayList;

/**
 * The pages of the book or calendar being made, kept while its screens follow one another.
 */
public final class PhotoBookCache {
    public static final ArrayList<Object> items = new ArrayList<>();

    private PhotoBookCache() {
    }
}
