/*
 * Stand-in: Glide's DataFetcher, reduced to opening the data of one model. The real one
 * (com.github.bumptech.glide:glide on Maven Central) is generic, and the app's Kotlin names it raw.
 */
package com.bumptech.glide.load.data;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the data of one model.
 */
public interface DataFetcher {

    /**
     * Real Glide delivers data through loadData's callback instead.
     */
    InputStream open() throws IOException;
}
