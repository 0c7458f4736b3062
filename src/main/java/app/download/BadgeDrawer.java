/*
 * Stamps a drawable resource onto a bitmap just below and left of its bottom centre, scaled to the
 * bitmap's shorter side. The constructor decodes the icon once and builds a source rect, a
 * destination rect and an anti-aliased fill paint, all reused on every call. drawBadge rewrites
 * the destination rect and draws in place, so the bitmap passed in must be mutable for Canvas to
 * accept it.
 */
package app.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public final class BadgeDrawer {
    public final Bitmap icon;
    public final Rect destRect;
    public final Rect srcRect;
    public final Paint paint;
    /**
     * The three sizes are in hundredths of the bitmap's shorter side, because drawBadge multiplies
     * them by that side divided by 100.
     */
    public final float bottomOffset;
    public final float sideOffset;
    public final float iconSize;



    public BadgeDrawer(Context context) {
        this.icon = BitmapFactory.decodeResource(context.getResources(), 2131230881);
        this.destRect = new Rect();
        this.srcRect = new Rect(0, 0, this.icon.getWidth(), this.icon.getHeight());
        this.paint = new Paint(1);
        this.paint.setStyle(Paint.Style.FILL);
        this.bottomOffset = 5.0F;
        this.sideOffset = 12.0F;
        this.iconSize = 4.5F;
    }

    public final void drawBadge(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The division is done on ints before the cast, so the ratio is a whole number: 250x400
        // gives 250/100 = 2, and a side under 100 px gives 0, which makes the badge zero-sized.
        float ratio = width < height ? (float)(width / 100) : (float)(height / 100);
        int iconSizeInPixels = Math.round(this.iconSize * ratio);
        int sideOffsetInPixels = Math.round(this.sideOffset * ratio);
        int bottomOffsetInPixels = Math.round(this.bottomOffset * ratio);
        int horizontalPosition = Math.round((float)width / 2.0F);
        // The badge's right edge sits sideOffset units left of centre: at width 400, height 400
        // and ratio 4, size is 18 and side offset is 48, so left = 200 - 66 = 134 and top = 400 -
        // 38 = 362.
        int left = horizontalPosition - (iconSizeInPixels + sideOffsetInPixels);
        int top = height - (iconSizeInPixels + bottomOffsetInPixels);
        this.destRect.left = left;
        this.destRect.top = top;
        this.destRect.right = left + iconSizeInPixels;
        this.destRect.bottom = top + iconSizeInPixels;
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(this.icon, this.srcRect, this.destRect, this.paint);
    }
}
