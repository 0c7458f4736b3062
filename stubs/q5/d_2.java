/*
 * Stand-in for the app's renamed copy of an image loader (shaped like Universal-Image-Loader's
 * ImageLoader): hands on to that library, with the app's server setting applied to the address.
 */
package q5;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import app.client.HttpClientImpl;
import app.download.BitmapUtil;

public final class d_2 {

    public d_2(Context context) {
        BitmapUtil.prepareImageLoader(context);
    }

    /** Loads the image at uri into view, in the background. */
    public void c(String uri, ImageView view, c_2 options) {
        ImageLoader.getInstance().displayImage(HttpClientImpl.route(uri), view, options.options);
    }
}
