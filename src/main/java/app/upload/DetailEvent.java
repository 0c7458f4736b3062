/*
 * A web view client that carries a target object and a kind number for the popup using it; the
 * one-argument constructor uses kind 0.
 */
package app.upload;

import android.webkit.WebViewClient;

/**
 * The web view client of the order detail (kind 10) and web view screen (kind 12) popups: pages
 * load in the popup itself.
 */
public final class DetailEvent extends WebViewClient {

    public final Object target;
    public final int kind;

    /** Only as the holder of the screen a dismiss case reads (photocard case 2). */
    public DetailEvent(Object target) {
        this(target, 0);
    }

    public DetailEvent(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }
}
