/*
 * A callback interface that receives a ScrollState when the scroll state changes.
 */
package app.download;

public interface ScrollListener {
    void onScrollStateChanged(ScrollState scrollState);
}
