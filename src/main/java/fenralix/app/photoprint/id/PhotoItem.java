/*
 * Wraps a picked photo's path with helpers for its extension and its decoded bitmap.
 */
package fenralix.app.photoprint.id;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * A photo the user picked: the path of its file, and the name it is uploaded under (the fields
 * of IdPhoto, so a photo pack's photos serve as both). Serializable, so a pick screen can return
 * it as an intent extra ("SelFile").
 */
public class PhotoItem extends IdPhoto {

    /** The extension of the file's name, without the dot; empty when it has none. */
    public String getExtension() {
        int dot = path.lastIndexOf('.');
        // This covers both no dot and a dot only in a folder name: "/d/img.jpg" gives "jpg",
        // "/a.b/c" gives "", and "file" gives "" since both indexes are -1.
        return dot <= path.lastIndexOf('/') ? "" : path.substring(dot + 1);
    }

    public Bitmap renderBitmap() {
        // BitmapFactory returns null when the file cannot be decoded.
        return BitmapFactory.decodeFile(path);
    }

    public Bitmap loadBitmap() {
        return renderBitmap();
    }
}
