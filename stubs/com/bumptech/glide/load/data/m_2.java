/*
 * Stand-in: a renamed Glide local-URI fetcher (StreamLocalUriFetcher-like) that MultiTypeCallback's
 * URI loader kind builds.
 */
package com.bumptech.glide.load.data;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Fetches a content or file URI through the content resolver.
 */
public class m_2 implements DataFetcher {

    public final int kind;
    public final Uri uri;
    public final ContentResolver resolver;

    public m_2(int kind, Uri uri, ContentResolver resolver) {
        this.kind = kind;
        this.uri = uri;
        this.resolver = resolver;
    }

    @Override
    public InputStream open() throws IOException {
        return resolver.openInputStream(uri);
    }
}
