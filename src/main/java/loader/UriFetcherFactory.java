/*
 * Called by UriLoader with each Uri model it is asked to load.
 */
package loader;

import android.net.Uri;

import com.bumptech.glide.load.data.DataFetcher;

/**
 * Makes the fetcher of one URI; null when it has none.
 */
public interface UriFetcherFactory {

    DataFetcher createUriFetcher(Uri uri);
}
