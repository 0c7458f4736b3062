package loader;

import android.content.res.AssetManager;

import com.bumptech.glide.load.data.DataFetcher;

/**
 * Loads asset paths through the asset manager, with the fetchers of its factory.
 */
public class AssetLoader implements ModelLoader {

    public final int kind;
    public final AssetManager assetManager;
    public final AssetFetcherFactory factory;

    public AssetLoader(int kind, AssetManager assetManager, AssetFetcherFactory factory) {
        this.kind = kind;
        this.assetManager = assetManager;
        this.factory = factory;
    }

    @Override
    public DataFetcher fetcherFor(Object model) {
        return factory.buildFetcher(assetManager, (String) model);
    }
}
