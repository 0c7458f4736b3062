/*
 * Holds one static flag; the private constructor stops instances from being made.
 */
package fenralix.app.download;

/**
 * Whether a download of the app is running.
 */
public final class DownloadFlags {

    public static boolean downloading;

    private DownloadFlags() {
    }
}
