/*
 * Implementations cast the model to the type they load, such as String or Uri.
 */
package loader;

import com.bumptech.glide.load.data.DataFetcher;

/**
 * Turns a model (an asset path, a URI) into the fetcher of its data.
 */
public interface ModelLoader {

    DataFetcher fetcherFor(Object model);
}
