package render;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.Collections;

import app.download.CodeFormatter;
import model.PlacementCell;

/**
 * Draws the preview of one print: the photo on a blank print of its size (600 x 400 pixels).
 */
public final class PlacementRenderer {

    private PlacementRenderer() {
    }

    public static Bitmap render(Context context, PlacementCell cell) {
        return CodeFormatter.drawPage(600, 400, Collections.singletonList(cell.path));
    }
}
