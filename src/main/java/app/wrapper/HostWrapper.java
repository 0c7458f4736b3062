/*
 * Holds one object typed as Object, so whoever reads host must cast it back.
 */
package app.wrapper;

/**
 * Holds the screen (an ExportHost, that is the UploadSession) that an upload callback reports to.
 */
public final class HostWrapper {
    public final Object host;

    public HostWrapper(Object host) {
        this.host = host;
    }
}
