/*
 * Works in one of two modes fixed at construction. With a factory, a String model is turned into
 * the factory's fetcher for that asset path; with Resources, an Integer model is turned into a
 * fetcher that opens that raw resource.
 */
package loader;

import android.content.res.AssetManager;
import android.content.res.Resources;

import com.bumptech.glide.load.data.DataFetcher;

/**
 * Loads asset paths through the asset manager, with the fetchers of its factory; or, made with
 * resources, resource ids (Integer), whose fetchers open the raw resource.
 */
public class AssetLoader implements ModelLoader {

    public final int kind;
    public final AssetManager assetManager;
    public final AssetFetcherFactory factory;
    public final Resources resources;

    public AssetLoader(int kind, AssetManager assetManager, AssetFetcherFactory factory) {
        this.kind = kind;
        this.assetManager = assetManager;
        this.factory = factory;
        this.resources = null;
    }

    /**
     * config is not read here; kind is 0 and factory is null, so only the resources branch can
     * run.
     */
    public AssetLoader(Resources resources, ResourceLoaderConfig config) {
        this.kind = 0;
        this.assetManager = resources.getAssets();
        this.factory = null;
        this.resources = resources;
    }

    @Override
    public DataFetcher fetcherFor(Object model) {
        // Whether resources is set chooses the mode, and the model's type must match that mode or
        // the cast fails.
        if (resources != null) {
            // The stream is opened only when the fetcher is invoked, and opened again on each
            // invocation.
            return () -> resources.openRawResource((Integer) model);
        }
        return factory.buildFetcher(assetManager, (String) model);
    }
}
