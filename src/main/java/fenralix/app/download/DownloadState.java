/*
 * A static flag shared across screens, which the frame download screens set and clear; it cannot
 * be instantiated.
 */
package fenralix.app.download;

/**
 * Set while design files are being downloaded; product screens wait for it to clear.
 */
public final class DownloadState {
    public static boolean downloading;

    private DownloadState() {
    }
}
