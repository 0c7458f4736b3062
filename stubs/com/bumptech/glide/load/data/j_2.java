/*
 * Stand-in: a renamed Glide asset fetcher (StreamAssetPathFetcher-like) that MultiTypeCallback's asset
 * loader kind builds.
 */
package com.bumptech.glide.load.data;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * Fetches an asset by its path.
 */
public final class j_2 implements DataFetcher {

    public final AssetManager assetManager;
    public final String path;
    public final int kind;

    public j_2(AssetManager assetManager, String path, int kind) {
        this.assetManager = assetManager;
        this.path = path;
        this.kind = kind;
    }

    @Override
    public InputStream open() throws IOException {
        return assetManager.open(path);
    }
}
