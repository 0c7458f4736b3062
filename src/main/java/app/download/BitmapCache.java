/*
 * Holds one static Hashtable, synchronized by its type, that the whole process shares.
 */
package app.download;

import java.util.Hashtable;

public abstract class BitmapCache {
    public static final Hashtable entries = new Hashtable();
}
