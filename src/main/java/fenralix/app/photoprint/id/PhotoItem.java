package fenralix.app.photoprint.id;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.Serializable;

/**
 * A photo the user picked: the path of its file, and the name it is uploaded under. Serializable,
 * so a pick screen can return it as an intent extra ("SelFile").
 */
public class PhotoItem implements Serializable {

    public String path = "";
    public String fileName = "";

    /** The extension of the file's name, without the dot; empty when it has none. */
    public String getExtension() {
        int dot = path.lastIndexOf('.');
        return dot <= path.lastIndexOf('/') ? "" : path.substring(dot + 1);
    }

    public Bitmap renderBitmap() {
        return BitmapFactory.decodeFile(path);
    }

    public Bitmap loadBitmap() {
        return renderBitmap();
    }
}
