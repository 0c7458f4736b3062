/*
 * Casts every model to Uri and delegates it to the factory; when the factory has no fetcher for a
 * URI, its null is returned as it is.
 */
package loader;

import android.net.Uri;

import com.bumptech.glide.load.data.DataFetcher;

/**
 * Loads URIs with the fetchers of its factory.
 */
public class UriLoader implements ModelLoader {

    public final UriFetcherFactory factory;

    public UriLoader(UriFetcherFactory factory) {
        this.factory = factory;
    }

    @Override
    public DataFetcher fetcherFor(Object model) {
        return factory.createUriFetcher((Uri) model);
    }
}
