/*
 * Stand-in for one request of the app's Picasso-shaped image loader (see A_2): loads the image at
 * its address, after the app's server setting, into an ImageView through Universal-Image-Loader.
 */
package D5;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.client.HttpClientImpl;

public final class G_2 {

    public final String url;
    public int placeholder;

    G_2(String url) {
        this.url = url;
    }

    /** The drawable shown until the image is there. */
    public G_2 d(int placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    /** Loads the image into target in the background; the code passes no callback (null). */
    public void c(ImageView target, Object callback) {
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(placeholder).build();
        ImageLoader.getInstance().displayImage(HttpClientImpl.route(url), target, options);
    }
}
