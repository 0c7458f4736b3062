/*
 * Stand-in: a renamed Glide local-URI fetcher (StreamLocalUriFetcher-like) that MultiTypeHandler's
 * URI loader kind builds.
 */
package com.bumptech.glide.load.data;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * Fetches a content or file URI through the content resolver (m_2, its arguments in another order).
 */
public final class a_2 extends m_2 {

    public a_2(ContentResolver resolver, Uri uri, int kind) {
        super(kind, uri, resolver);
    }
}
