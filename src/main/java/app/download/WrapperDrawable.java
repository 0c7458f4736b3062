/*
 * A placeholder drawable that paints its inner drawable once one has been set and draws nothing
 * before that, so an image loaded later can be swapped in.
 */
package app.download;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class WrapperDrawable extends BitmapDrawable {
    public Drawable drawable;

    @Override
    public final void draw(Canvas canvas) {
        if (this.drawable != null) {
            this.drawable.draw(canvas);
        }
    }
}
