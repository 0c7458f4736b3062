/*
 * Draws the current bitmap stretched over the whole view, then outlines the view with paint. The
 * paint is set to stroke, so the rectangle is drawn as a border and not filled.
 */
package fenralix.app.newphotobook;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * The photo being edited (none while photo is null), drawn over the view and framed with paint.
 */
public class PhotoBookImageTouchView extends View {

    public final Paint paint = new Paint();
    public Bitmap photo;

    public PhotoBookImageTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (photo != null) {
            // A null source rectangle draws the whole bitmap, scaled to the view's size whatever
            // its aspect.
            canvas.drawBitmap(photo, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
        // The border is drawn even when there is no photo.
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }
}
