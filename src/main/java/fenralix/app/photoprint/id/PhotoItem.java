package fenralix.app.photoprint.id;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * A photo chosen for a product: its file and its upload name (without extension).
 */
public class PhotoItem {
    public String path = "";
    public String fileName = "";


    /** The lower-case extension of the file name in path. */
    public String getExtension() {
        int dot = path.lastIndexOf('.');
        return dot < 0 ? "" : path.substring(dot + 1);
    }

    public Bitmap renderBitmap() {
        return BitmapFactory.decodeFile(path);
    }

    public Bitmap loadBitmap() {
        return renderBitmap();
    }
}
