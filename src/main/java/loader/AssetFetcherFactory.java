/*
 * Implementations combine an asset manager and a path to give one DataFetcher for that asset.
 */
package loader;

import android.content.res.AssetManager;

import com.bumptech.glide.load.data.DataFetcher;

/**
 * Makes the fetcher of one asset.
 */
public interface AssetFetcherFactory {

    DataFetcher buildFetcher(AssetManager assetManager, String path);
}
