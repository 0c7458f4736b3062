/*
 * Supplies inline images for Html.fromHtml. It returns an empty WrapperDrawable at once and starts
 * a DrawableLoadTask that fills it in later. view, width and height must be set before HTML is
 * parsed.
 */
package app.download;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

public final class HtmlImageGetter implements Html.ImageGetter {
    public TextView view;
    public int width;
    public int height;

    @Override
    public final Drawable getDrawable(String url) {
        WrapperDrawable wrapper = new WrapperDrawable();
        new DrawableLoadTask(this, wrapper, this.width, this.height).execute(new String[]{url});
        return wrapper;
    }
}
