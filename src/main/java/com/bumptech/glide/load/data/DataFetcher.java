package com.bumptech.glide.load.data;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the data of one model.
 */
public interface DataFetcher {

    InputStream open() throws IOException;
}
